package com.alnezo.vozvn.data.repositories

import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.util.CONSTANT
import org.json.JSONObject

fun CrawlDataSource.markNotificationRead(markLink:String) : String{
    printLog("${CONSTANT.BASE_URL}$markLink")
    // markLink must be a path starting with "/", since it is appended directly to the host.
    val reply = markReadNotification("${CONSTANT.BASE_URL}$markLink", xfSession!!, xfCsrf!!, xfUser!!)
    printLog(reply)
    val response = JSONObject(reply)
    val status = response.get("status")
    val visitor = response.getJSONObject("visitor")
    jsonSetVisitor(visitor)
    // The visitor is applied first, so badge state updates even on failure. Only the first error
    // message is thrown.
    if (status != "ok") {
        val error = response.getJSONArray("errors").getString(0)
        throw IllegalArgumentException(error)
    }
    return response.optString("message")
}
