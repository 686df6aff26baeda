/*
 * Receives formatting-state callbacks from JavaScript running in a rich-text WebView editor. Each
 * method carries @JavascriptInterface, so the page can call it once an instance is registered on
 * the WebView. Bold, italic, underline, strike-through and list changes are logged and forwarded
 * to the matching update method of PostArticleViewmodel. The justify callbacks and the content
 * callback only log.
 */
package com.alnezo.vozvn.viewmodels

import android.content.Context
import android.webkit.JavascriptInterface
import com.alnezo.vozvn.activity.printLog

class WebAppInterfaceRichEditor(
    private val context: Context,
    private val viewModel: PostArticleViewmodel
) {

    /**
     * Android calls bridge methods on a WebView background thread, not the main thread, so the
     * view-model update methods are called from that thread.
     */
    @JavascriptInterface
    fun onBoldChanged(isActive: Boolean) {
        printLog("Bold: $isActive")
        viewModel.updateBold(isActive)
    }

    @JavascriptInterface
    fun onItalicChanged(isActive: Boolean) {
        printLog("Italic: $isActive")
        viewModel.updateItalic(isActive)
    }

    @JavascriptInterface
    fun onUnderlineChanged(isActive: Boolean) {
        printLog("Underline: $isActive")
        viewModel.updateUnderline(isActive)
    }

    @JavascriptInterface
    fun onStrikeThroughChanged(isActive: Boolean) {
        printLog("StrikeThrough: $isActive")
        viewModel.updateStrikeThrough(isActive)
    }

    @JavascriptInterface
    fun onUnorderedListChanged(isActive: Boolean) {
        printLog("UnorderedList: $isActive")
        viewModel.updateUnorderedList(isActive)
    }

    @JavascriptInterface
    fun onOrderedListChanged(isActive: Boolean) {
        printLog("OrderedList: $isActive")
        viewModel.updateOrderedList(isActive)
    }

    /**
     * Alignment state is logged but not passed to the view model.
     */
    @JavascriptInterface
    fun onJustifyLeftChanged(isActive: Boolean) {
        printLog("JustifyLeft: $isActive")
    }

    @JavascriptInterface
    fun onJustifyCenterChanged(isActive: Boolean) {
        printLog("JustifyCenter: $isActive")
    }

    @JavascriptInterface
    fun onJustifyRightChanged(isActive: Boolean) {
        printLog("JustifyRight: $isActive")
    }

    // Method called when editor content changes
    @JavascriptInterface
    fun onContentChanged(htmlContent: String) {
        // The HTML is only logged; nothing here stores or forwards it.
        printLog("Content: $htmlContent")
    }
}
