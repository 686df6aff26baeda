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
import java.time.Duration

/**
 * Drives the app's screens as a person does: reads the texts shown in every window (Compose roots and
 * views) and acts on the node that shows a text. Time moves on in small steps while the app's network
 * calls run on their own threads.
 */
object Ui {
    fun step(ms: Long = 20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(5)
    }

    fun windows(): List<View> = WindowManagerGlobal.getInstance().let { wm ->
        wm.viewRootNames.mapNotNull { wm.getRootView(it) }
    }

    fun nodes(): List<SemanticsNode> = windows().flatMap { composeRoots(it) }
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    // Compose roots, including those nested in views that a Compose root hosts (AndroidView).
    private fun composeRoots(view: View): List<ViewRootForTest> = listOfNotNull(view as? ViewRootForTest) +
        ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { composeRoots(g.getChildAt(it)) } } ?: emptyList())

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

    /** Clicks the node that shows [text], or the nearest clickable node around it. */
    fun click(text: String) {
        var node: SemanticsNode? = find(text)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        (node ?: throw AssertionError("\"$text\" is not clickable")).config[SemanticsActions.OnClick].action!!.invoke()
        step()
    }

    /** Types into the text field that shows [label] (its label or placeholder). */
    fun type(label: String, value: String) {
        var node: SemanticsNode? = find(label)
        while (node != null && node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent
        (node ?: throw AssertionError("\"$label\" is no text field")).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        step()
    }

    /** Texts of the plain views (AndroidView content such as list rows). */
    fun viewTexts(): List<String> = views<android.widget.TextView>().map { it.text.toString() }

    /** Clicks the clickable Compose node around the plain view that shows [text]. */
    fun clickView(text: String) {
        val view = views<android.widget.TextView>().firstOrNull { it.text.toString().contains(text) }
            ?: throw AssertionError("No view shows \"$text\": ${viewTexts()}")
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val centre = androidx.compose.ui.geometry.Offset(at[0] + view.width / 2f, at[1] + view.height / 2f)
        val node = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.contains(centre) }
            .minByOrNull { it.size.width.toLong() * it.size.height } ?: throw AssertionError("\"$text\" is not clickable")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        step()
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
}
