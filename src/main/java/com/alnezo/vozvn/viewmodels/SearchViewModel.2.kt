package com.alnezo.vozvn.viewmodels

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.models.ForumContent
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import com.alnezo.vozvn.util.SearchMode
import kotlinx.coroutines.launch
import okhttp3.FormBody
import org.jsoup.nodes.Element

fun SearchViewModel.searchButton(
    context: Context,
    type: SearchMode,
    keyword: String,
    postedBy: String,
    receivedBy: String,
    postedOnProfileUser: String,
    minReplyCount: String,
    isDisplayAsGroup: Boolean,
    searchForumsAsWell: Boolean,
    isTitleOnly: Boolean,
    orderBy: String,
    newDate: String,
    oldDate: String
) {
    /** A search needs either a keyword or a member name */
    if (keyword.isEmpty() && postedBy.isEmpty()) {
        showToast(context, "Please specify a search query or the name of a member.")
        return
    }


    val postUrl = "/search/search?_xfWithData=1"
    printLog(postUrl)

    val formBody = FormBody.Builder()
        .add("keywords", keyword)
        .add("c[users]", postedBy)
        .add("c[newer_than]", newDate)
        .add("c[older_than]", oldDate)
        .add("search_type", type.type)


    if (isTitleOnly) {
        formBody.add("c[title_only]", "1")
    }


    // Only these two modes take a reply minimum and grouping, and only direct messages take
    // recipients.
    if (type == SearchMode.Thread || type == SearchMode.SendDirectMessage) {
        formBody.add("c[min_reply_count]", minReplyCount)

        if (isDisplayAsGroup) {
            formBody.add("grouped", "1")
        }

        if (type == SearchMode.SendDirectMessage) {
            formBody.add("c[recipients]", receivedBy)
        }
    }


    // Profile posts send their profile user instead of an order.
    if (type != SearchMode.ProfilePost) {
        formBody.add("order", orderBy)
    } else {
        formBody.add("c[profile_users]", postedOnProfileUser)
    }


    if (type == SearchMode.Thread) {
        val prefixFlag = prefixList
        val forumsFilter = forumsList

        // With no prefixes loaded, an empty c[prefixes] is still sent. Otherwise only checked
        // prefixes are added, so if none is checked the field is left out.
        if (prefixFlag.isEmpty()) {
            formBody.add("c[prefixes]", "")
        } else {
            for (item in prefixFlag) {
                if (item.isChecked) {
                    formBody.add("c[prefixes][]", item.value)
                }
            }
        }

        // The same rule applies to forums: an empty list sends one blank c[nodes][] entry, and a
        // list with nothing checked sends no entry.
        if (forumsFilter.isEmpty()) {
            formBody.add("c[nodes][]", "")
        } else {
            for (forumName in forumsFilter) {
                if (forumName.isChecked) {
                    formBody.add("c[nodes][]", forumName.value)
                }
            }
        }

        if (searchForumsAsWell) {
            formBody.add("c[child_nodes]", "1")
        }
    }


    val storeThis = formBody.build()

    val size = storeThis.size
    for (i in 0 until size) {
        printLog(storeThis.name(i) + " = " + storeThis.value(i))
    }


    // The request is cancelled if the ViewModel is cleared.
    viewModelScope.launch {
        getLinkBeforeRedirect(postUrl, storeThis, context)
    }
}


fun CrawlDataSource.searchExtract(thread: Element): ForumContent.ThreadModel {
    val threadTitle = thread.select(".contentRow-title > a")
    val infoRow = thread.select(".listInline.listInline--bullet > li")
    val preview = thread.select(".contentRow-snippet").text()
    val previewText = if (preview.isNotEmpty()) preview else null

    val insideTitle = threadTitle.textNodes()
    // This throws if the title has no direct text node.
    val threadName = insideTitle.first().text()
    // A missing date becomes the text "null".
    val threadDate = thread.selectFirst(".listInline.listInline--bullet .u-dt")?.text().toString()
    val threadLink = threadTitle.select("a").last()?.attr("href").toString()
    val tag = threadTitle.select(".label").text()
    val infoRowSize = infoRow.size
    // Five items give views after ": " in item 3 and replies in item 4. Four items give replies
    // from item 1 (lowercased) and views from item 3. Any other count gives null.
    val infoRowText: String? = when (infoRowSize) {
        5 -> {
            val viewNumber = infoRow[3].text().split(": ").last()
            val replyNumber = infoRow[4].text()
            "$viewNumber • $replyNumber"
        }
        4 -> {
            val replyNumber = infoRow[1].text().lowercase()
            val viewNumber = infoRow[3].text()
            "$replyNumber • $viewNumber"
        }
        else -> null
    }
    val threadAuthor: String? = thread.selectFirst(".username")?.text()


    return ForumContent.ThreadModel(null, threadName, threadDate, threadLink, null, description = previewText, false, tag = tag, haveAuthorAndViewsReplies = infoRowText, null, authorName = threadAuthor, false, false)
}
