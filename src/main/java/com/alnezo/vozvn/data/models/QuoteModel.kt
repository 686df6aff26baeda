/*
 * Serializable record holding a quoted user's name and HTML content.
 */
package com.alnezo.vozvn.data.models

import kotlinx.serialization.Serializable

@Serializable
data class QuoteModel(
    val userName: String,
    val htmlContent: String,
)
