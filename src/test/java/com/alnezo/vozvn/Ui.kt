package com.alnezo.vozvn

import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.alnezo.vozvn.data.db.LoginDaoModel
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Drives the app's screens as a person does: reads the texts shown in every window (Compose roots and
 * views) and acts on the node that shows a text. Time moves on in small steps while the app's network
 * calls run on their own threads.
 */
object Ui {
    /** How long a person waits after a tap: screen transitions take up to 700 ms. */
    private const val settleMs = 1000L

    fun step(ms: Long = 20) {
        // A shown popup asks for a new frame in every frame: while one shows, frames come only as time
        // moves on; else the frames run until the screen is still.
        ShadowChoreographer.setPaused(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        if (windows().none { it.javaClass.name.endsWith("PopupLayout") }) {
            ShadowChoreographer.setPaused(false)
            shadowOf(Looper.getMainLooper()).idle()
        }
        Thread.sleep(5)
    }

    /** Runs [block] while the app's forum address points at a closed port. */
    fun <T> forumDown(block: () -> T): T {
        val base = System.getProperty("vozvn.base_url")
        System.setProperty("vozvn.base_url", "http://localhost:1")
        try {
            return block()
        } finally {
            System.setProperty("vozvn.base_url", base)
        }
    }

    /** Runs what the main looper still holds, once the test's activities are closed. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    fun windows(): List<View> = WindowManagerGlobal.getInstance().let { wm ->
        wm.viewRootNames.mapNotNull { wm.getRootView(it) }
    }

    fun nodes(): List<SemanticsNode> = windows().flatMap { composeRoots(it) }
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    /** Every Compose root in [view]'s tree, also those nested in a Compose root's Android views. */
    private fun composeRoots(view: View): List<ViewRootForTest> = listOfNotNull(view as? ViewRootForTest) +
        if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) } else emptyList()

    /** Every view of type [T] in the windows, outermost first. */
    inline fun <reified T : View> views(): List<T> = windows().flatMap { viewsIn(it) }.filterIsInstance<T>()

    fun viewsIn(view: View): List<View> =
        listOf(view) + if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { viewsIn(view.getChildAt(it)) } else emptyList()

    private fun textsOf(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text) ?: emptyList<AnnotatedString>()).map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    fun texts(): List<String> = nodes().flatMap { textsOf(it) }

    fun waitUntil(what: String, timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what; on screen: ${texts()}")
            step()
        }
    }

    fun waitForText(text: String, timeoutMs: Long = 15000) =
        waitUntil("\"$text\"", timeoutMs) { texts().any { it.contains(text) } }

    private fun find(text: String): SemanticsNode =
        nodes().firstOrNull { n -> textsOf(n).any { it == text } } ?: nodes().firstOrNull { n -> textsOf(n).any { it.contains(text) } }
        ?: throw AssertionError("No \"$text\" on screen: ${texts()}")

    /** Clicks [start] or the nearest clickable node around it, then lets the screen settle. */
    private fun clickAround(start: SemanticsNode?, missing: () -> String) {
        clickOf(start, missing)()
        step(settleMs)
    }

    /** The click of [start] or of the nearest clickable node around it, to run later. */
    private fun clickOf(start: SemanticsNode?, missing: () -> String): () -> Unit {
        var node = start
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        val action = (node ?: throw AssertionError(missing())).config[SemanticsActions.OnClick].action!!
        return { action() }
    }

    /** Clicks the node that shows [text], or the nearest clickable node around it. */
    fun click(text: String) {
        clickAround(find(text)) { "\"$text\" is not clickable" }
    }

    /** The click of the node that shows [text] (or of the clickable node around it), to run at once with another. */
    fun clickOf(text: String): () -> Unit = clickOf(find(text)) { "\"$text\" is not clickable" }

    /** Types into the text field that shows [label] (its label or placeholder). */
    fun type(label: String, value: String) {
        var node: SemanticsNode? = find(label)
        while (node != null && node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent
        (node ?: throw AssertionError("\"$label\" is no text field")).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        step()
    }

    /** The views with [id] in every window (view-based dialogs and forms inside Compose). */
    fun views(id: Int): List<View> = windows().flatMap { viewsIn(it) }.filter { it.id == id }

    /** The texts of the TextViews in every window (rows drawn by views inside Compose). */
    fun viewTexts(): List<String> = windows().flatMap { viewsIn(it) }
        .filter { it is android.widget.TextView && it.isShown }.map { (it as android.widget.TextView).text.toString() }

    /** Clicks the shown view that shows [text] (dialog buttons), or the Compose node holding it (a view row made clickable by Compose). */
    fun clickView(text: String) {
        var view: View? = null
        var node: SemanticsNode? = null
        waitUntil("\"$text\" clickable") {
            view = windows().flatMap { viewsIn(it) }.firstOrNull { it is android.widget.TextView && it.isShown && it.text.contains(text) }
            val at = IntArray(2).also { view?.getLocationInWindow(it) }
            node = view?.let { v -> nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.contains(
                androidx.compose.ui.geometry.Offset(at[0] + v.width / 2f, at[1] + v.height / 2f)) }
                // The row holding the whole view comes first (a bar drawn over part of the row is no target).
                .minWithOrNull(compareBy({ n -> !n.boundsInWindow.contains(androidx.compose.ui.geometry.Offset(at[0] + 1f, at[1] + 1f)) ||
                    !n.boundsInWindow.contains(androidx.compose.ui.geometry.Offset(at[0] + v.width - 1f, at[1] + v.height - 1f)) }, { it.boundsInWindow.width * it.boundsInWindow.height })) }
            view?.isClickable == true || node != null
        }
        if (view!!.isClickable) view!!.performClick() else node!!.config[SemanticsActions.OnClick].action!!.invoke()
        step(settleMs)
    }

    /** Types into the shown EditText whose hint is [hint] (view-based dialogs). */
    fun typeView(hint: String, value: String) {
        (windows().flatMap { viewsIn(it) }.firstOrNull { it is android.widget.EditText && it.isShown && it.hint?.toString() == hint }
            as android.widget.EditText? ?: throw AssertionError("No field \"$hint\" shown")).setText(value)
        step()
    }

    /** The top edge, in window pixels, of the node that shows [text]. */
    fun top(text: String): Float = find(text).boundsInWindow.top

    /** Clicks the [index]th node (0 = first) that shows exactly [text], or the clickable node around it. */
    fun clickNth(text: String, index: Int) {
        clickAround(nodes().filter { n -> textsOf(n).any { it == text } }.getOrNull(index)) { "No clickable \"$text\" #$index: ${texts()}" }
    }

    /** Taps the screen [dx], [dy] pixels inside the top left corner of the node that shows [text] (text links). */
    fun tap(text: String, dx: Float = 4f, dy: Float = 4f) {
        val node = find(text)
        val x = node.boundsInWindow.left + dx
        val y = node.boundsInWindow.top + dy
        val root = windows().first { w -> composeRoots(w).any { r -> r.semanticsOwner.getAllSemanticsNodes(false).any { it.id == node.id && textsOf(it) == textsOf(node) } } }
        val time = android.os.SystemClock.uptimeMillis()
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
            val event = android.view.MotionEvent.obtain(time, time + 10, action, x, y, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }
        step(settleMs)
    }

    /** The node showing [label] on the row of the node that shows [text] (a row's own button), or null. */
    fun beside(text: String, label: String): SemanticsNode? {
        val row = (nodes().firstOrNull { n -> textsOf(n).any { it.contains(text) } } ?: return null).boundsInWindow
        return nodes().firstOrNull { n -> textsOf(n).any { it == label } && n.boundsInWindow.top < row.bottom && n.boundsInWindow.bottom > row.top }
    }

    /** Clicks the node showing [label] on the row of the node that shows [text], or the clickable node around it. */
    fun clickBeside(text: String, label: String) {
        clickAround(beside(text, label)) { "No clickable \"$label\" beside \"$text\": ${texts()}" }
    }

    /** The request a WebView hands its client when the page's script follows [url] after a tap. */
    fun request(url: String): android.webkit.WebResourceRequest = object : android.webkit.WebResourceRequest {
        override fun getUrl(): android.net.Uri = android.net.Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /**
     * Signs [name] in (password: name + "123") the way the login screen ends: the app's own login
     * requests, then AppBarViewModel.updateLoginUserOnSuccess, which saves the login and greets.
     */
    fun signIn(name: String) {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val account = runBlocking {
            val crawl = CrawlDataSource(app)
            val (_, guest) = crawl.getLoginCookie("/login")
            crawl.payloadLogin("/login/login", name, name + "123", guest).second as LoginDaoModel
        }
        app.appBarViewModel.updateLoginUserOnSuccess(account)
        waitUntil("$name signed in") { app.appBarViewModel.isLogin.value }
    }

    /** Opens the app bar's "More" menu. The menus share one expanded flag, which can be left set when a screen closes
     *  its menu by navigating away; the next tap then closes it and one more opens it. */
    fun openMenu() {
        waitForText("More")
        repeat(3) {
            if ("Search Context" in texts()) return
            click("More")
            repeat(20) { if ("Search Context" !in texts()) step() }
        }
        waitForText("Search Context")
    }
}
