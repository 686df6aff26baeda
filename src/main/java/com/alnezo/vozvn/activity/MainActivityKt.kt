package com.alnezo.vozvn.activity

import android.util.Log

/**
 * Both helpers log at debug level and differ only in tag, so their output can be filtered
 * separately.
 */
fun printout(text: String) {
    Log.d("PRINTOUT", text)
}

fun printLog(text: String) {
    Log.d("PRINTOUT2", text)
}
