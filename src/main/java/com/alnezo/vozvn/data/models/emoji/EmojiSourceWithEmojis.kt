/*
 * Pairs one emoji source with its list of emoji entries.
 */
package com.alnezo.vozvn.data.models.emoji

data class EmojiSourceWithEmojis(
    val source: EmojiSourceModel,
    val emojiList: List<EmojiListModel>
)
