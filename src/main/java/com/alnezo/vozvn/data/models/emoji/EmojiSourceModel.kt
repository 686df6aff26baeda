/*
 * Holds an emoji source with an id, last-update time and active flag added to the serialized
 * fields.
 */
package com.alnezo.vozvn.data.models.emoji

import java.util.Date

data class EmojiSourceModel(
    val id: Int = 0,
    val isDefault: Boolean = false,
    val sourceURL: String? = null,
    val sourceName: String,
    val imageHeader: String,
    val emojiClassName: String? = null,
    val isUnicode: Boolean,
    val lastUpdated: Date,
    val version: Int,
    val isActive: Boolean,
)
