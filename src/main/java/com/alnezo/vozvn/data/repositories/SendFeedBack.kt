/*
 * Posts the name, email and comment as form fields to the given URL on a new client, and returns
 * the HTTP status code.
 */
package com.alnezo.vozvn.data.repositories

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

fun sendFeedBack(url : String,name:String,email:String,questionText:String): Int {
    val client = OkHttpClient()
    val requestBody = FormBody.Builder()
        .add("entry.2005620554", name)
        .add("entry.1045781291", email)
        .add("entry.839337160", questionText)
        .build()

    val request = Request.Builder()
        .url(url)
        .post(requestBody)
        .addHeader("Content-Type", "application/x-www-form-urlencoded")
        .build()
    // If the call throws, -1 is returned, which tells a failed request apart from any HTTP status.
    var responseCode = -1

    try{
        val response = client.newCall(request).execute()
        responseCode = response.code
        response.close()
    }catch (e : Exception){
        println("Request failed: ${e.message}")
    }
    return responseCode
}
