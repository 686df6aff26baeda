/*
 * Serializable emoji entry whose snake_case property names serve as serialized keys.
 */
package com.alnezo.vozvn.data.models.emoji

import kotlinx.serialization.Serializable

@Serializable
data class Emoji(
    val emoji_url: String?,
    val emoji_alt: String?,
    val emoji_name: String?,
    val unicode: String?
)
