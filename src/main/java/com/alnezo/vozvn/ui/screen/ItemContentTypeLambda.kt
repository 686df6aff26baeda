/*
 * Adapts an item-level content-type function into an index-based one over a fixed list.
 */
package com.alnezo.vozvn.ui.screen

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
