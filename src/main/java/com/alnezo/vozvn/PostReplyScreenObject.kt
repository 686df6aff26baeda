/*
 * Serializable payload holding a POSTTYPE and url, with optional reply text and quotes defaulting
 * to empty.
 */
package com.alnezo.vozvn

import com.alnezo.vozvn.data.models.QuoteModel
import com.alnezo.vozvn.util.POSTTYPE
import kotlinx.serialization.Serializable

@Serializable
data class PostReplyScreenObject(
    val type: POSTTYPE,
    val url: String,
    val reply: String? = null,
    val quote: List<QuoteModel> = listOf()
)
