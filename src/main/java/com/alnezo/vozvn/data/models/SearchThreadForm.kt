/*
 * Holds the criteria of one thread search as immutable values with defaults, so SearchThreadForm()
 * is a blank form and changed forms can be built with copy.
 */
package com.alnezo.vozvn.data.models

import com.alnezo.vozvn.util.SearchOrderBy

data class SearchThreadForm(
   val keyword: String = "",
   val isTitleOnly: Boolean = false,
   val postedBy: String = "",
   val newerThan: String = "",
   val olderThan: String = "",
   val minimumReplies: String = "0",
   val prefixes: Set<String> = emptySet(),
   val forums: Set<String> = emptySet(),
   val searchSubForums: Boolean = true,
   val orderBy: SearchOrderBy = SearchOrderBy.RELEVANCE,
   val displayAsThreads: Boolean = false
)
