/*
 * Models a kotlinx-serialized response that pairs one emoji_source value with a list of emojis.
 */
package com.alnezo.vozvn.data.models.emoji

import kotlinx.serialization.Serializable

@Serializable
data class EmojiResponse (
    val emoji_source: EmojiSource,
    val emojis: List<Emoji>
)
