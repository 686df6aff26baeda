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
        Ui.waitUntil("thread list") { viewTexts().any { it.contains("Long discussion") } }
        Ui.clickView("Long discussion")
        waitForPage("1 / 3", "Post 10 of Long discussion")
    }

    /** The home list, scrolled down to the forum "Chit-chat". */
    private fun showChitChat() {
        Ui.waitForText("Main Hall", 60000)
        Ui.waitUntil("Chit-chat") { Ui.texts().contains("Chit-chat").also { if (!it) scroll(300f) } }
    }

    private fun waitForPage(page: String, html: String) {
        Ui.waitUntil("$page with $html") { page in Ui.texts() && loadedHtmlOrNull()?.contains(html) == true }
        Ui.step(200)
    }

    private fun longClick(text: String) {
        var node = Ui.nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(text) } == true }
        while (node != null && node.config.getOrNull(SemanticsActions.OnLongClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnLongClick].action!!.invoke()
        Ui.step()
    }

    private fun scroll(dy: Float, times: Int = 1) {
        repeat(times) {
            Ui.nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                .forEach { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, dy) }
            Ui.step(100)
        }
    }

    /** The page-number dialog: types [page] and confirms. */
    private fun goToPage(page: Int) {
        Ui.waitUntil("the page dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editText).setText(page.toString())
        dialog.findViewById<View>(R.id.ok_button).performClick()
        Ui.step()
    }

    /** A drag on the thread list's compose root: [up] moves the finger up (a pull at the end). */
    private fun pullList(up: Boolean) {
        val root = views().first { it.javaClass.name.endsWith("AndroidComposeView") && it.isShown }
        drag(root, up, 3000f)
    }

    /** A pull on the thread's swipe layout: [up] pulls at the bottom (next page). */
    private fun swipe(up: Boolean) {
        drag(views().filterIsInstance<SwipeRefreshLayoutBottom>().last(), up, 800f)
    }

    private fun drag(view: View, up: Boolean, distance: Float) {
        val x = view.width / 2f
        val startY = view.height / 2f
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

    /** Back out of the thread; the page answers the app's scroll query with [scrollY]. */
    private fun leaveThread(activity: Activity, scrollY: Int) {
        val webView = webView()
        activity.onBackPressed()
        Ui.waitUntil("the scroll query") { shadowOf(webView).lastEvaluatedJavascript == "window.scrollY.toString()" }
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"$scrollY\"")
        Ui.step(200)
    }

}
