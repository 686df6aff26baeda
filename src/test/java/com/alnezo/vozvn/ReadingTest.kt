package com.alnezo.vozvn

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.alnezo.vozvn.activity.MainActivity
import com.alnezo.vozvn.di.DatabaseModule
import com.alnezo.vozvn.data.models.ThreadHistoryModel
import com.alnezo.vozvn.ui.components.NestedWebView
import com.alnezo.vozvn.ui.components.swipeRefreshLayout.SwipeRefreshLayoutBottom
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Date

@RunWith(AppTestRunner::class)
class ReadingTest {

    // J26: a link outside the forum and an attachment open in a browser tab.
    @Test
    fun outsideLinksAndAttachmentsOpenABrowserTab() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            openLongDiscussion()
            val activity = shadowOf(controller.get())
            for (url in listOf("https://example.org/page", "${System.getProperty("vozvn.base_url")}/attachments/trip-png.3/")) {
                follow(url)
                var intent: Intent? = null
                Ui.waitUntil("a browser tab for $url") {
                    (intent ?: (activity.nextStartedActivity ?: shadowOf(controller.get().application).nextStartedActivity).also { intent = it }) != null
                }
                assertEquals(Intent.ACTION_VIEW, intent!!.action)
                assertEquals(url, intent!!.dataString)
                assertTrue(intent!!.hasExtra("android.support.customtabs.extra.SESSION"))
                Ui.step(200)
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private fun views(): List<View> = Ui.windows().flatMap { Ui.viewsIn(it) }

    private fun viewTexts() = Ui.viewTexts()

    private fun webView(): NestedWebView = views().filterIsInstance<NestedWebView>().last()
    private fun loadedHtmlOrNull(): String? = views().filterIsInstance<NestedWebView>().lastOrNull()
        ?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
    private fun loadedHtml(): String = loadedHtmlOrNull()!!

    /** Opens "Long discussion" from Chit-chat and waits for its first page in the WebView. */
    private fun openLongDiscussion() {
        showChitChat()
        Ui.click("Chit-chat")
        // The home list leaves the screen first: a tap during the transition may land on its row.
        Ui.waitUntil("thread list") { Ui.texts().none { it.contains("Main Hall") } && viewTexts().any { it.contains("Long discussion") } }
        Ui.clickView("Long discussion")
        waitForPage("1 / 3", "Post 10 of Long discussion")
    }

    /** The home list, scrolled down to the forum "Chit-chat". */
    private fun showChitChat() {
        Ui.waitForText("Main Hall", 60000)
        Ui.waitUntil("Chit-chat") { Ui.texts().contains("Chit-chat").also { if (!it) scroll(300f) } }
    }

    private fun waitForPage(page: String, html: String) {
        // The screen before leaves with a transition: until it has gone, its app bar shows too.
        Ui.waitUntil("$page with $html") { Ui.texts().count { it == "Next page" } == 1 && page in Ui.texts() && loadedHtmlOrNull()?.contains(html) == true }
        Ui.step(200)
    }

    private fun longClick(text: String) {
        var node = Ui.nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(text) } == true }
        while (node != null && node.config.getOrNull(SemanticsActions.OnLongClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnLongClick].action!!.invoke()
        Ui.step()
    }

    /** Shows the last item of the lazy lists on screen (an index past the end is refused). */
    private fun scrollToEnd() {
        for (node in Ui.nodes().filter { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null })
            (100 downTo 0).firstOrNull { runCatching { node.config[SemanticsActions.ScrollToIndex].action!!.invoke(it) }.isSuccess }
        Ui.step(500)
    }

    private fun scroll(dy: Float, times: Int = 1) {
        repeat(times) {
            Ui.nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                .forEach { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, dy) }
            Ui.step(100)
        }
    }

    private fun openHistory() {
        Ui.openMenu()
        Ui.click("History")
    }

    /** Waits for the thread list's [page] label and lets the list settle (refresh flag, scroll). */
    private fun listPage(page: String) {
        Ui.waitForText(page)
        Ui.step(1000)
    }

    /** The page-number dialog: types [page] and confirms. */
    private fun goToPage(page: Int) {
        Ui.waitUntil("the page dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editText).setText(page.toString())
        dialog.findViewById<View>(R.id.ok_button).performClick()
        Ui.step()
    }

    /** A drag on the thread list from its sub-forum row (Compose, not a row drawn by a view): [up] moves the finger up (a pull at the end). */
    private fun pullList(up: Boolean) {
        val root = views().first { it.javaClass.name.endsWith("AndroidComposeView") && it.isShown }
        // A first short move lets the list take up its state after the last page load.
        drag(root, up, 20f, Ui.top("News Digest") + 5f)
        drag(root, up, 3000f, Ui.top("News Digest") + 5f)
    }

    /** A pull on the thread's swipe layout: [up] pulls at the bottom (next page). */
    private fun swipe(up: Boolean) {
        val layout = views().filterIsInstance<SwipeRefreshLayoutBottom>().last()
        // On a phone the WebView takes the touch and the layout watches its moves; the shadow WebView is
        // never laid out, so a plain view on top stands in for it while the finger moves.
        val finger = View(layout.context).apply { isClickable = true }
        layout.addView(finger)
        finger.layout(0, 0, layout.width, layout.height)
        drag(layout, up, 800f)
        layout.removeView(finger)
    }

    private fun drag(view: View, up: Boolean, distance: Float, fromY: Float? = null) {
        val x = view.width / 2f
        val startY = fromY ?: (view.height / 2f)
        val t0 = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float, t: Long) {
            val e = MotionEvent.obtain(t0, t, action, x, y, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
        }
        send(MotionEvent.ACTION_DOWN, startY, t0)
        val steps = 30
        for (i in 1..steps) {
            send(MotionEvent.ACTION_MOVE, startY + (if (up) -1 else 1) * distance * i / steps, t0 + i * 16L)
            Ui.step(16)
        }
        send(MotionEvent.ACTION_UP, startY + (if (up) -1 else 1) * distance, t0 + (steps + 20) * 16L)
        Ui.step(100)
    }

    /** What the page's script does for a tap on a link: the URL goes to the WebView's client. */
    private fun follow(url: String) {
        val webView = webView()
        val request = Ui.request(if (url.startsWith("/")) System.getProperty("vozvn.base_url") + url else url)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request))
        Ui.step(100)
    }

    /** Back out of the thread; the page, not yet blanked, answers the app's scroll query with [scrollY]. */
    private fun leaveThread(activity: Activity, scrollY: Int) {
        val webView = webView()
        activity.onBackPressed()
        Ui.waitUntil("the scroll query") { shadowOf(webView).lastEvaluatedJavascript == "window.scrollY.toString()" }
        assertNotEquals("about:blank", webView.url)
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"$scrollY\"")
        Ui.step(200)
    }

    // J4: a thread's posts go to the pooled WebView with the post style and script; the app-bar
    // buttons and the swipe layout move to the next and previous pages; go to page N; a link in a
    // post to another thread opens that thread.
    @Test
    fun threadLoadsPostsPagesAndFollowsThreadLinks() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            openLongDiscussion()
            val first = loadedHtml()
            assertTrue(first.contains("Welcome</b> to the long discussion") && first.contains("Post 10 of Long discussion"))
            assertTrue(first.contains("file:///android_asset/css/style.css") && first.contains("file:///android_asset/css/script.txt"))

            Ui.click("Next page")
            waitForPage("2 / 3", "Post 11 of Long discussion")
            Ui.click("Previous page")
            waitForPage("1 / 3", "Post 10 of Long discussion")
            swipe(up = true)
            waitForPage("2 / 3", "Post 20 of Long discussion")
            swipe(up = false)
            waitForPage("1 / 3", "Post 5 of Long discussion")
            Ui.click("1 / 3")
            goToPage(3)
            waitForPage("3 / 3", "Post 21 of Long discussion")

            follow("/t/topic-number-3.3/")
            Ui.waitUntil("the linked thread") { loadedHtmlOrNull()?.contains("Post 1 of Topic number 3") == true }
            assertTrue(Ui.texts().toString(), "1 / 1" in Ui.texts())
        }
    }

    // J3: a forum lists its sub-forums and threads (sticky and locked marks, prefixes, the
    // replies/views line); the next and previous pages come by pulling at the end and at the top and
    // by the app-bar buttons; go to page N; after an error, retry loads the list.
    @Test
    fun forumListsThreadsPagesAndRetriesAfterAnError() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            showChitChat()
            Ui.forumDown {
                Ui.click("Chit-chat")
                Ui.waitForText("Try again")
            }
            Ui.click("Try again")
            Ui.waitUntil("page 1") { viewTexts().any { it.contains("Forum rules") } }
            assertTrue(Ui.texts().toString(), "News Digest" in Ui.texts() && "1 / 3" in Ui.texts())
            val rows = viewTexts()
            assertTrue(rows.toString(), rows.any { it.startsWith("📌 ") && it.contains("Forum rules") })
            assertTrue(rows.toString(), rows.any { it.contains("thảo luận") && it.contains("Long discussion") })
            assertTrue(rows.toString(), rows.any { it.startsWith("Replies: 24 · Views: ") })

            pullList(up = true)
            listPage("2 / 3")
            pullList(up = false)
            listPage("1 / 3")
            Ui.click("Next page")
            listPage("2 / 3")
            Ui.click("Previous page")
            listPage("1 / 3")
            Ui.click("1 / 3")
            goToPage(3)
            listPage("3 / 3")
            Ui.waitUntil("page 3 rows") { viewTexts().any { it.contains("Topic number 3") } }
            scrollToEnd()
            assertTrue(viewTexts().toString(), viewTexts().any { it.startsWith("🔒 ") && it.contains("Old closed topic") })
        }
    }

    // J5: leaving a thread saves it with its page and scroll position; History lists entries by
    // date and loads the next page at the end; tapping one reopens that page at that position; a
    // long press deletes one (the next page skips no entry); clear-all asks for a long press, then clears.
    @Test
    fun historySavesListsReopensAndDeletes() {
        val app = RuntimeEnvironment.getApplication()
        val db = DatabaseModule.provideDatabase(app)
        val old = Date(System.currentTimeMillis() - 30L * 86400000)
        runBlocking {
            for (i in 1..21) db.getHistory().addHistory(ThreadHistoryModel(0, "/t/topic-number-$i.$i/", "Old read $i", null, "1", Date(old.time - i * 60000L), "guestMode"))
        }
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            openLongDiscussion()
            Ui.click("Next page")
            waitForPage("2 / 3", "Post 11 of Long discussion")
            leaveThread(controller.get(), scrollY = 350)

            openHistory()
            Ui.waitForText("Long discussion")
            val texts = Ui.texts()
            assertTrue(texts.toString(), app.getString(R.string.today) in texts)
            assertTrue(texts.toString(), texts.any { it.contains("Long discussion") && it.contains("📄 2") && it.contains("Offset 350") })

            Ui.click("Long discussion")
            waitForPage("2 / 3", "<meta name=\"scroll\" content=\"350\">")
            // The pooled WebView takes taps again.
            assertTrue(webView().isEnabled)
            leaveThread(controller.get(), scrollY = 400)
            controller.get().onBackPressed()
            Ui.waitUntil("the thread list") { "1 / 3" in Ui.texts() && Ui.texts().none { it.contains("Clear all history") } }
            openHistory()
            Ui.waitUntil("the entry updated") { Ui.texts().any { it.contains("Long discussion") && it.contains("Offset 400") } }

            longClick("Old read 1\n")
            Ui.waitUntil("one entry deleted") { Ui.texts().none { it.contains("Old read 1\n") } }
            scrollToEnd()
            Ui.waitForText("Old read 20")
            scrollToEnd()
            Ui.waitForText("Old read 21")
            Ui.nodes().filter { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }.forEach { it.config[SemanticsActions.ScrollToIndex].action!!.invoke(0) }
            Ui.step(500)
            Ui.click("Clear all history")
            assertEquals(app.getString(R.string.hold_to_execute), ShadowToast.getTextOfLatestToast())
            assertTrue(Ui.texts().any { it.contains("Long discussion") })
            longClick("Clear all history")
            Ui.waitForText("No reading history yet")
        }
        db.close()
    }
}
