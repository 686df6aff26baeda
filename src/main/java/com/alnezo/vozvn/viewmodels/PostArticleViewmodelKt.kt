/*
 * Inserts a media item into the rich editor. The URL is sent to the crawl data source to get its
 * media BBCode, and the editor receives that code before the dialog closes. On failure the dialog
 * stays open, the given view shakes and a toast shows the error.
 */
package com.alnezo.vozvn.viewmodels

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.viewModelScope
import com.alnezo.vozvn.RichEditor.RichEditor
import com.alnezo.vozvn.activity.printLog
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

@Suppress("NAME_SHADOWING")
fun PostArticleViewmodel.insertMedia(
    url: String,
    richEditor: RichEditor?,
    context: WeakReference<Context>,
    alert: AlertDialog,
    loading: FrameLayout?,
    view: View
) {
    // Returns before any work when the context has already been collected, so nothing is fetched
    // or shown.
    val ctx = context.get() ?: return
    viewModelScope.launch {
        try {
            fun startLoadingIcon() {
                loading?.visibility = View.VISIBLE
                // Blocks dismissing the dialog while the request runs, and the catch block makes
                // it cancelable again.
                alert.setCancelable(false)
            }

            // get url MediaBBCode
            startLoadingIcon()
            val mediaBBcode = crawlDataSource.postMediaBBCode(url)
            richEditor?.insertMediaBBCode(mediaBBcode)
            alert.dismiss()
        } catch (e: Exception) {
            printLog(e.message.toString())
            alert.setCancelable(true)
            errorShake(view)
            showToast(ctx, e.message.toString())
        }
        finally {
            // Hides the loading view after both success and failure.
            loading?.visibility = View.GONE
        }
    }
}
