/*
 * Runs a request synchronously, applies any visitor block, and returns the redirect path without
 * the base URL. A non-ok status or an empty redirect becomes an IllegalArgumentException.
 */
package com.alnezo.vozvn.data.repositories

import android.annotation.SuppressLint
import com.alnezo.vozvn.util.CONSTANT
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

@SuppressLint("SuspiciousIndentation")
fun CrawlDataSource.fetchOrgLinkRedirect(client: OkHttpClient, request: Request) : String{
    // use closes the response even when parsing or a status check throws.
    return client.newCall(request).execute().use { response ->
        val responseBodyString = response.body?.string() ?: ""
        val json = JSONObject(responseBodyString)
        if (json.optJSONObject("visitor") != null){
            jsonSetVisitor(json.getJSONObject("visitor"))
        }
        if (json.getString("status") != "ok"){
            val error = json.getJSONArray("errors").getString(0)
            throw IllegalArgumentException(error)
        }
        val linkRedirect = json.optString("redirect")
        if (linkRedirect.isEmpty())
            throw IllegalArgumentException(json.optString("message"))
        // If the redirect lacks BASE_URL, substringAfter returns it unchanged.
        linkRedirect.substringAfter(CONSTANT.BASE_URL)
    }
}
