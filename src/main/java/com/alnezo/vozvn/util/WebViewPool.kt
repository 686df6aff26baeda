/*
 * Keeps up to five paused, disabled NestedWebView instances in a last-in-first-out stack so
 * screens can reuse them instead of building new ones. The pool is a process-wide singleton:
 * initialize() must run once before getInstance(), which throws otherwise. getWebView pops a
 * pooled view or creates one, then enables and resumes it. returnWebView disables and pauses the
 * view, then pushes it back or destroys it when the stack is full. clearPool detaches and destroys
 * every pooled view.
 */
package com.alnezo.vozvn.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.core.content.ContextCompat
import com.alnezo.vozvn.R
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.activity.printout
import com.alnezo.vozvn.ui.components.NestedWebView
import java.util.Stack

class WebViewPool private constructor() {

    /**
     * Only setHideOnScroll writes this flag, and none of the pool's own methods read it.
     */
    var hideOnScroll: Boolean = false
        private set

    fun setHideOnScroll(value: Boolean) {
        hideOnScroll = value
    }

    private val stack = Stack<NestedWebView>()
    /**
     * Only returnWebView checks this cap. getWebView creates views without limit, so more than
     * five can be in use at once while at most five sit in the stack.
     */
    private val maxPoolSize = 5 // Adjust as needed

    fun getWebView(context: Context): NestedWebView {
        // The most recently returned view is reused first. When a pooled view exists, the context
        // argument is ignored, so the reused view keeps the context it was created with.
        val webView = if (stack.isNotEmpty()) {
            stack.pop()
        } else {
            createWebView(context)
        }
        // Pooled views were disabled and paused on return, so they are enabled and resumed before
        // being handed out. New views get the same calls.
        webView.isEnabled = true
        webView.onResume()
        // resumeTimers acts on all WebViews in the process, not only this one.
        webView.resumeTimers()
        return webView
    }

    /**
     * Public, so callers can also get a view that bypasses the stack. A view made this way is not
     * enabled or resumed here, unlike one from getWebView.
     */
    fun createWebView(context: Context): NestedWebView {
        printLog("Creating new WebView")
        return NestedWebView(context).apply {
            verticalScrollbarThumbDrawable = ContextCompat.getDrawable(context, R.drawable.scrollbar_thumb)

            settings.apply {
                domStorageEnabled = true
                javaScriptEnabled = true
                // WebSettings has no setLayerType, so inside this settings block the call resolves
                // to the outer NestedWebView and gives it a hardware layer.
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                cacheMode = WebSettings.LOAD_DEFAULT // Allow caching
                allowFileAccess = true
                allowContentAccess = true
                loadWithOverviewMode = true
            }

            isNestedScrollingEnabled = true

            settings.apply {
                setSupportZoom(false) // Disable pinch zoom
            }
        }.apply {
            // Use a mobile Chrome user agent
            settings.userAgentString =
                "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.72 Mobile Safari/537.36"
        }
    }

    fun returnWebView(webView: NestedWebView) {
        // Disable WebView
        webView.apply {
            isEnabled = false
            onPause()
        }

        // The view is paused before the size check, so even a view that ends up destroyed is
        // paused first. Example: with five views already stacked, the size check fails and the
        // returned view is destroyed.
        if (stack.size < maxPoolSize) {
            stack.push(webView)
        } else {
            webView.destroy() // or clear the content of the WebView if needed
            printLog("Destroyed webView b/c pool full")
        }
    }

    fun clearPool() {
        while (stack.isNotEmpty()) {
            val webView = stack.pop()
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    companion object {
        /**
         * Volatile makes the assignment in initialize visible to threads that read instance
         * without taking the lock.
         */
        @Volatile
        private var instance: WebViewPool? = null

        fun initialize() {
            // Double-checked locking: the unlocked check skips the lock once the pool exists, and
            // the check inside the lock stops two racing threads from both creating one. Repeat
            // calls do nothing.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        printout("WebViewPool: Initialize")
                        instance = WebViewPool()
                    }
                }
            }
        }

        fun getInstance(): WebViewPool {
            // The pool is never created lazily here, so any call before initialize() throws
            // IllegalStateException.
            return instance ?: throw IllegalStateException("WebViewPool is not initialized. Call initialize() first.")
        }
    }
}
