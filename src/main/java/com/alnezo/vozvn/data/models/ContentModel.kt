/*
 * Carries one page's HTML plus optional images, page numbers held as strings, and original, next
 * and previous URLs.
 */
package com.alnezo.vozvn.data.models

data class ContentModel(
    val html: String,
    val imageList: List<String>? = null,
    val currentPage: String? = null,
    val totalPage: String? = null,
    val originalPageURL: String? = null,
    val nextPageURL: String? = null,
    val prePageURL: String? = null
)
