/*
 * Holds one emoji entry; only sourceID has no default, so every construction must pass it.
 */
package com.alnezo.vozvn.data.models.emoji

data class EmojiListModel(
    val id: Int = 0,
    val emojiURL: String? = null,
    val emojiALT: String? = null,
    val emojiName: String? = null,
    val unicode: String? = null,
    val sourceID: Int
)
