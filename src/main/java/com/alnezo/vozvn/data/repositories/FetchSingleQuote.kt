/*
 * Fetches a quote as JSON with the stored session, updates the inbox and alert badges, and returns
 * the quote HTML.
 */
package com.alnezo.vozvn.data.repositories

import org.json.JSONObject

fun CrawlDataSource.fetchSingleQuote(url: String) : String{
    val quoteUrl = "$url?_xfResponseType=json"
    // Each !! throws if that session value is unset.
    val reply = getReply(quoteUrl, xfSession!!, xfCsrf!!, xfUser!!)
    val response = JSONObject(reply)
    val visitor = response.getJSONObject("visitor")
    appBarViewModel.setBadgeInboxAndNotification(
        visitor.getInt("conversations_unread"),
        visitor.getInt("alerts_unviewed")
    )
    if(response.getString("status") != "ok") throw IllegalArgumentException(
        "could not get this quote"
    )
    response.getString("quote")
    return response.getString("quoteHtml")
}
