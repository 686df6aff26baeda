/*
 * Three sort orders for search results: relevance, date or most replies.
 */
package com.alnezo.vozvn.util

enum class SearchOrderBy {RELEVANCE, DATE, MOST_REPLIES }
