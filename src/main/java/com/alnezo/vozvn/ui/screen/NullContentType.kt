/*
 * A content-type function that returns null for every item it is given.
 */
package com.alnezo.vozvn.ui.screen

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
