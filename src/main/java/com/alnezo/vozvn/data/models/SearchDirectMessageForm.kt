/*
 * Holds direct-message search criteria as an immutable value; every field has a default, so an
 * empty constructor gives a blank form.
 */
package com.alnezo.vozvn.data.models

import com.alnezo.vozvn.util.SearchOrderBy

data class SearchDirectMessageForm(
    val keyword: String = "",
    val isTitleOnly: Boolean = false,
    val postedBy: String = "",
    val receivedBy: String = "",
    val newerThan: String = "",
    val olderThan: String = "",
    val minimumReplies: String = "0",
    val orderBy: SearchOrderBy = SearchOrderBy.RELEVANCE,
    val displayAsThreads: Boolean = false
)
