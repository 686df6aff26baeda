/*
 * Describes an emoji source as kotlinx.serialization reads it from JSON.
 */
package com.alnezo.vozvn.data.models.emoji

import kotlinx.serialization.Serializable

@Serializable
data class EmojiSource(
    val isDefault: Boolean = false,
    val sourceURL: String?,
    val sourceName: String,
    val imageHeader: String,
    val emojiClassName: String,
    val isUnicode: Boolean,
    val version: Int
)
