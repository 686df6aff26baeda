/*
 * Gives every item the same null content type.
 */
package com.alnezo.vozvn.ui.screen

class EmojiItemContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
