package com.alnezo.vozvn.data.repositories

import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.util.CONSTANT
import org.json.JSONObject

fun CrawlDataSource.markNotificationRead(markLink:String) : String{
    printLog("${CONSTANT.BASE_URL}$markLink")
    // markLink must be a path starting with "/", since it is appended directly to the host.
    val getReply = markReadNotification("${CONSTANT.BASE_URL}$markLink", xfSession!!, xfCsrf!!, xfUser!!)
    printLog(getReply)
    val objectReply = JSONObject(getReply)
    val status = objectReply.get("status")
    val visitor = objectReply.getJSONObject("visitor")
    jsonSetVisitor(visitor)
    // The visitor is applied first, so badge state updates even on failure. Only the first error
    // message is thrown.
    if (status != "ok") {
        val errorArraySet = objectReply.getJSONArray("errors").getString(0)
        throw IllegalArgumentException(errorArraySet.toString())
    }
    return objectReply.optString("message")
}
