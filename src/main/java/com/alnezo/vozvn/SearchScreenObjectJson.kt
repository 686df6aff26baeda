/*
 * Serializable holder for one nullable search link, which has no default value.
 */
package com.alnezo.vozvn

import kotlinx.serialization.Serializable

@Serializable
data class SearchScreenObjectJson(
    val linkSearch: String?
)
