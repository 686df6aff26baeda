/*
 * Serializable holder of a content URL and title, with an optional scroll target and history
 * settings.
 */
package com.alnezo.vozvn

import kotlinx.serialization.Serializable

@Serializable
data class ContentScreenObject(
    val contentURL: String,
    val contentTitle: String,
    val scrollTo: String? = null,
    val historyID: Int? = null,
    val saveHistory: Boolean = true

)
