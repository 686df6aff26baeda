/*
 * Routes link taps inside the content WebView: same-host links with marker path segments become
 * navigation states on ContentViewModel, other hosts and attachments open in a Custom Tab, and
 * some markers trigger network calls through CrawlDataSource. Network and tab work runs through
 * processAsyncAction, which sets the view model's refreshing flag before launching and clears it
 * when done. shouldOverrideUrlLoading checks that flag first, so taps are ignored while an action
 * is running. Every path returns true, so the WebView never loads a tapped URL by itself.
 */
package com.alnezo.vozvn.viewmodels.content

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.viewModelScope
import com.alnezo.vozvn.R
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import com.alnezo.vozvn.util.CONSTANT
import kotlinx.coroutines.launch

class VozWebViewClient(
    private val context: Context,
    private val crawlDataSource: CrawlDataSource,
    private val viewModel: ContentViewModel,
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        // processAsyncAction sets this flag before its coroutine starts, so a second tap during a
        // running action is dropped here.
        if (viewModel.isRefreshing.value) {
            return true // Block the click
        }
        // A request without a URL is consumed, not loaded.
        val url = request?.url?.toString() ?: return true
        val uri: Uri? = Uri.parse(url)

        /**
         * if uri is not do the same host `voz.vn` and allow open something like `google.com`, we should open
         * open a new browser tab to handle it
         **/
        if (uri?.host != Uri.parse(CONSTANT.BASE_URL).host) {
            // Any host different from the host of CONSTANT.BASE_URL lands here, and returning true
            // keeps the page in the WebView unchanged.
            if (uri != null) {
                openBrowserTab(uri)
            }
            return true
        }

        printLog(
            "VozWebViewClient URL: ${uri.pathSegments.lastOrNull()} ${uri.pathSegments} $url",
        )

        printLog(
            "VozWebViewClient URL: ${uri.pathSegments.firstOrNull()}",
        )
        if (uri.pathSegments.lastOrNull() == "reactions") {
            val path = uri.path!!
            // The path ends in "reactions"; it is passed through getURLEncode before it goes into
            // the Reaction state.
            val urlEncode = viewModel.getURLEncode(path)

            viewModel.updateNavigationState(UINavigateState.Reaction(urlEncode))
        } else if (uri.pathSegments.firstOrNull() == "js-lbImage") {
            // The last segment is the image index, so a link ending "/js-lbImage/3" opens image 3.
            val imageIndex = uri.pathSegments.lastOrNull()?.toInt() ?: return true

            viewModel.updateNavigationState(
                UINavigateState.ImagesArticles(imageIndex)
            )
        } else if (uri.pathSegments.firstOrNull() == "PLS_OPEN_IMAGEVIEWER_4_AVATAR") {
            // Everything after the marker and its slash is passed on as the avatar source.
            val userImageSource = url.substringAfter("PLS_OPEN_IMAGEVIEWER_4_AVATAR/")
            viewModel.updateNavigationState(
                UINavigateState.ImageViewAvatar(userImageSource)
            )
        } else if (uri.pathSegments.firstOrNull() == "PLS_OPEN_USERPROFILE_4_USERNAME") {
            val userProfileURL = url.substringAfter("PLS_OPEN_USERPROFILE_4_USERNAME/")

            viewModel.updateNavigationState(
                UINavigateState.ViewProfile(userProfileURL)
            )
        } else if (uri.pathSegments.firstOrNull() == "attachments") {
            this.openBrowserTab(uri)
        } else if (uri.pathSegments.firstOrNull() == "PLS_OPEN_SHAREPOST_4_THIS_REPLY") {
            val sharePostURL = url.substringAfter("PLS_OPEN_SHAREPOST_4_THIS_REPLY/")

            viewModel.setToggleBottomSheet(true)
            // The extracted value is a path, so the site origin is prepended to build a full post
            // link.
            viewModel.updateNavigationState(UINavigateState.CopyPost(data = "https://voz.vn$sharePostURL"))
        } else if (uri.pathSegments.firstOrNull() == "PLS_REACTION") {
            // The URL has the shape PLS_REACTION<reaction url>PLS_POST_REACTION_4_REACTION<html
            // id>; for "PLS_REACTION/p/5/reactPLS_POST_REACTION_4_REACTIONr5" the reaction URL is
            // "/p/5/react" and the id is "r5".
            val reactionURL =
                url
                    .substringAfter("PLS_REACTION")
                    .substringBefore("PLS_POST_REACTION_4_REACTION")

            val htmlId = url
                .substringAfter("PLS_POST_REACTION_4_REACTION")

            if (viewModel.isRefreshing.value) {
                return true
            }
            processAsyncAction {
            val (jsonString, htmlContent, textContent) = crawlDataSource.postReact(reactionURL)

            // The result goes back to the page's handleMessageFromAndroid, with each value wrapped
            // in single quotes inside the script string.
            view?.evaluateJavascript(
                "javascript:handleMessageFromAndroid('$htmlId', '$htmlContent', '$jsonString', '$textContent')",
                null,
            )
            }
        } else if (uri.pathSegments.firstOrNull() == "PLS_OPEN_EDIT_4_THIS") {
            val editURL = url.substringAfter("PLS_OPEN_EDIT_4_THIS/")

            processAsyncAction {
                // The "?_xfResponseType=json" query is appended to the edit URL before the
                // request.
                val editHtml = crawlDataSource.getEditHtml("$editURL?_xfResponseType=json")

                viewModel.updateNavigationState(
                    UINavigateState.EditPost(editHtml, editURL)
                )
            }
        } else if (uri.pathSegments.firstOrNull() == "PLS_OPEN_POSTREPLY_4_REPLY") {
            val replyHref = url.substringAfter("PLS_OPEN_POSTREPLY_4_REPLY/")

            val orgURL = viewModel.getOrgURL()

            // Building a quote reply needs the URL of the page being shown; without it a toast is
            // shown and no request starts.
            if(orgURL == null) {
                showErrorToast(context.getString(R.string.error_in_content_screen_url))
                return true
            }

            processAsyncAction {

                val post = crawlDataSource.getSingleQuote(replyHref, "")
                viewModel.updateNavigationState(
                    UINavigateState.ReplySingleQuote(post, orgURL)
                )
            }

            return true
        } else if (uri.pathSegments.firstOrNull() == "t") {
            // Links whose first segment is "t" open in the content screen with only their path.
            viewModel.updateNavigationState(UINavigateState.OpenContent(uri.path!!))
        }

        return true
    }

    /**
     * if uri is not do the same host `voz.vn` and allow open something like `google.com`, we should open
     * open a new browser tab to handle it
     **/
    private fun openBrowserTab(uri: Uri) =
        processAsyncAction {
            // Launching the tab goes through processAsyncAction, so other taps are blocked until
            // the launch returns.
            val customTabsIntent =
                CustomTabsIntent
                    .Builder()
                    .setShowTitle(true)
                    .build()

            customTabsIntent.launchUrl(context, uri)
        }

    private fun showErrorToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Any exception thrown by the action is shown as a toast with its message, and finally clears
     * the refreshing flag on both success and failure.
     */
    private fun processAsyncAction(action: suspend () -> Unit) {
        viewModel._isRefreshing.value = true
        viewModel.viewModelScope.launch {
            try {
                action()
            } catch (e: Exception) {
                showErrorToast(e.message.toString())
            } finally {
                viewModel._isRefreshing.value = false
            }
        }
    }
}
