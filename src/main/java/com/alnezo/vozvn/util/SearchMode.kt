/*
 * Each search scope carries a label resource, an index from 0 to 3, and a content type string for
 * the three narrower scopes.
 */
package com.alnezo.vozvn.util

import com.alnezo.vozvn.R

enum class SearchMode(val resID: Int, val value: Int, val type: String) {
    All(R.string.search_everything, 0, ""),
    Thread(R.string.search_threads, 1, "post"),
    ProfilePost(R.string.search_profile_posts, 2, "profile_post"),
    SendDirectMessage(R.string.search_direct_messgae, 3, "conversation_message")
}
