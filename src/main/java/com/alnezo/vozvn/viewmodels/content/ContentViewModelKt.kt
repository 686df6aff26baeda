/*
 * Helpers on ContentViewModel for URL encoding, converting pixels to dp, and padding the web view
 * through a script call.
 */
package com.alnezo.vozvn.viewmodels.content

import android.content.Context
import com.alnezo.vozvn.ui.components.NestedWebView

fun ContentViewModel.getURLEncode(url: String): String {
    return crawlDataSource.getEncodeString(url)
}

fun ContentViewModel.convertPxToDp(context: Context?, pxValue: Int): Float {
    // A null context uses density 1, so 300 px stays 300; at density 3 it gives 100.
    return pxValue / (context?.resources?.displayMetrics?.density ?: 1f)
}

fun ContentViewModel.setPaddingWebView(
    webView: NestedWebView,
    paddingBottom: Float,
    paddingTop: Float = 0f
) {
    webView.evaluateJavascript(
        "javascript:appendBottomPadding('${paddingBottom.toString()}', '${
            paddingTop.toString()
        }')", null
    )
}
