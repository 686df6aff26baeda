/*
 * Holds site-wide search criteria; the defaults give an empty keyword, no date bounds and
 * relevance ordering.
 */
package com.alnezo.vozvn.data.models

import com.alnezo.vozvn.util.SearchOrderBy

data class SearchEverythingModelForm(
    val keyword: String = "",
    val isTitleOnly: Boolean = false,
    val postedBy: String = "",
    val newerThan: String = "",
    val olderThan: String = "",
    val orderBy: SearchOrderBy = SearchOrderBy.RELEVANCE,
)
