package com.alnezo.vozvn

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.alnezo.vozvn.RichEditor.RichEditor
import com.alnezo.vozvn.activity.MainActivity
import com.alnezo.vozvn.data.models.emoji.EmojiListModel
import com.alnezo.vozvn.data.models.emoji.EmojiSourceModel
import com.alnezo.vozvn.di.DatabaseModule
import com.alnezo.vozvn.ui.components.NestedWebView
import forum.ForumState
import forum.TestForum
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * J9 to J14 on the thread "Suggestions for the site" (dave's first post, alice's second), which only
 * these tests touch. The page script and the editor's script do not run here: the tests hand the
 * WebViews' clients the URLs those scripts produce and read what Kotlin gives the WebViews.
 */
@RunWith(AppTestRunner::class)
class PostingTest {
    private val state: ForumState get() = TestForum.server.state()

    private fun thread(): ForumState.Thread = synchronized(state) { state.threads.values.first { it.title == "Suggestions for the site" } }
    private fun post(index: Int): ForumState.Post = synchronized(state) { state.posts.getValue(thread().postIds[index]) }
    private fun lastPostHtml(): String = synchronized(state) { state.posts.getValue(thread().postIds.last()).html }

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /** Home, the forum Feedback, then the thread; returns the thread's WebView once its posts are loaded. */
    private fun openThread(): WebView {
        Ui.waitForText("Feedback")
        Ui.click("Feedback")
        Ui.waitUntil("the thread in the list") { Ui.viewTexts().any { it.contains("Suggestions for the site") } }
        Ui.clickView("Suggestions for the site")
        Ui.waitUntil("the thread's posts") {
            Ui.views<NestedWebView>().any { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("Post 1 of Suggestions") == true }
        }
        Ui.waitUntil("the page idle") { Ui.texts().contains("Reply") }
        return Ui.views<NestedWebView>().first()
    }

    /** A tap on the page, as assets/css/script.txt turns it into a URL under the page's base address. */
    private fun tap(page: WebView, path: String) {
        page.webViewClient.shouldOverrideUrlLoading(page, request("https://voz.vn$path"))
        Ui.step()
    }

    private fun lastJs(view: WebView): String = shadowOf(view).lastEvaluatedJavascript ?: ""

    /** The composer once its editor page has loaded (what the WebView reports when editor.html is ready). */
    private fun openEditor(): RichEditor {
        Ui.waitUntil("the editor") { Ui.views<RichEditor>().isNotEmpty() }
        val editor = Ui.views<RichEditor>().first()
        editor.webViewClient.onPageFinished(editor, "file:///android_asset/editor.html")
        Ui.step()
        return editor
    }

    /** The editor's script reports its content through the re-callback:// URL. */
    private fun write(editor: RichEditor, html: String) {
        editor.webViewClient.shouldOverrideUrlLoading(editor, request("re-callback://" + URLEncoder.encode(html, "UTF-8").replace("+", "%20")))
    }

    private fun decodedArgument(js: String, function: String) =
        URLDecoder.decode(js.substringAfter("$function('").substringBefore("')"), "UTF-8")

    // J9: the app bar's reply button opens the composer; each submitted reply is a new post on the forum and
    // is appended to the open thread, with the signature and device name while that setting is on.
    @Test
    fun repliesAreAppendedWithAndWithoutSignature() {
        prefs().edit().putBoolean("sendWithSignature", true).putString("deviceName", "Tester Phone").commit()
        Ui.signIn("alice")
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            val page = openThread()
            for ((text, signed) in listOf("First reply j9a" to true, "Second reply j9b" to false)) {
                prefs().edit().putBoolean("sendWithSignature", signed).commit()
                Ui.click("Reply")
                write(openEditor(), "<p>$text</p>")
                Ui.click("REPLY")
                Ui.waitUntil("the reply in the page") { lastJs(page).contains("appendNewArticle") && decodedArgument(lastJs(page), "appendNewArticle").contains(text) }
                val posted = lastPostHtml()
                assertTrue(posted, posted.contains(text))
                assertEquals(posted, signed, posted.contains("Sent from Tester Phone"))
            }
        }
    }

    // J10: a post's reply (quote) action opens the composer with that post quoted; the reply carries the quote.
    @Test
    fun quotedPostGoesIntoTheReply() {
        Ui.signIn("alice")
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            val page = openThread()
            val dave = post(0)
            tap(page, "/PLS_OPEN_POSTREPLY_4_REPLY/posts/${dave.id}/quote")
            val editor = openEditor()
            val js = lastJs(editor)
            assertTrue(js, js.startsWith("javascript:RE.insertBlockQuote("))
            val quote = URLDecoder.decode(js.substringAfter("(\"").substringBefore("\")"), "UTF-8")
            assertTrue(quote, quote.contains("<blockquote") && quote.contains("Post 1 of Suggestions for the site by dave."))
            write(editor, "$quote<p>Quoting dave j10</p>")
            Ui.click("REPLY")
            Ui.waitUntil("the reply in the page") { lastJs(page).contains("appendNewArticle") }
            assertTrue(lastPostHtml().contains("data-quote=\"dave\"") && lastPostHtml().contains("Quoting dave j10"))
        }
    }

    // J11: alice's edit action opens her post's text; the saved text replaces the post on the forum and in the
    // page. Editing dave's post is refused with the forum's message.
    @Test
    fun ownPostIsEditedAndOthersAreRefused() {
        Ui.signIn("alice")
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            val page = openThread()
            val dave = post(0)
            tap(page, "/PLS_OPEN_EDIT_4_THIS//posts/${dave.id}/edit")
            Ui.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("You do not have permission to view this page or perform this action.", ShadowToast.getTextOfLatestToast())
            assertTrue(Ui.views<RichEditor>().isEmpty())

            val mine = post(1)
            tap(page, "/PLS_OPEN_EDIT_4_THIS//posts/${mine.id}/edit")
            val editor = openEditor()
            val opened = URLDecoder.decode(lastJs(editor).substringAfter("(\"").substringBefore("\")"), "UTF-8")
            assertTrue(opened, opened.contains("Post 2 of Suggestions for the site by alice."))
            write(editor, "<p>Edited by alice j11</p>")
            Ui.click("EDIT")
            Ui.waitUntil("the edited post in the page") { lastJs(page).contains("replaceArticle") }
            assertTrue(decodedArgument(lastJs(page), "replaceArticle").contains("Edited by alice j11"))
            assertEquals("<p>Edited by alice j11</p>", post(1).html)
        }
    }
}
