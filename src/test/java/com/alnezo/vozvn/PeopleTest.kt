package com.alnezo.vozvn

import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelStore
import coil3.SingletonImageLoader
import com.alnezo.vozvn.activity.MainActivity
import com.alnezo.vozvn.ui.components.NestedWebView
import com.alnezo.vozvn.ui.adapters.SuggestionAdapter
import com.alnezo.vozvn.viewmodels.UserProfileViewModel
import forum.TestForum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.net.URL
import java.net.URLEncoder
import javax.imageio.ImageIO

@RunWith(AppTestRunner::class)
class PeopleTest {
    private val state = TestForum.server.state()
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    private fun closedBase() = "http://localhost:" + ServerSocket(0).use { it.localPort }

    private fun waitForToast(text: String) = Ui.waitUntil("toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    private fun textsIn(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { textsIn(it) }

    private fun waitForView(text: String) = Ui.waitUntil("view \"$text\"") { Ui.viewTexts().any { it.contains(text) } }

    /** Starts the app and opens [item] of the app-bar menu of a forum's thread list. */
    private fun openFromMenu(item: String, before: () -> Unit = {}) = Robolectric.buildActivity(MainActivity::class.java).setup().also {
        Ui.waitForText("Hardware")
        Ui.click("Hardware")
        Ui.waitForText("More")
        Ui.click("More")
        Ui.waitForText(item)
        before()
        Ui.click(item)
    }

    /** The shown view with [id] (forms and dialogs are views; the last one is the newest). */
    private inline fun <reified T : View> view(id: Int): T = Ui.views(id).last { it.isShown } as T

    /** Checks the rows titled [titles] of the shown multiple-choice list (rows of the adapter's own layout) and confirms. */
    private fun choose(vararg titles: String) {
        Ui.waitUntil("the choice list") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && it.listView.childCount > 0 } == true }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        for (title in titles) (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<CheckBox?>(android.R.id.checkbox)?.text == title }.performClick()
        Ui.clickView("OK")
    }

    /** Switches the search screen to the [kind] form (shown once its own [field] is) and types [keywords]. */
    private fun searchForm(kind: String, field: Int, keywords: String) {
        Ui.click("Toggle Search")
        Ui.click(kind)
        Ui.waitUntil("$kind form") { Ui.views(field).any { it.isShown } }
        view<EditText>(R.id.keywords_input).setText(keywords)
    }

    /** The thread page shown last, once its HTML holds [text]. */
    private fun page(text: String): WebView {
        Ui.waitUntil("the page with \"$text\"") { Ui.views<NestedWebView>().lastOrNull()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains(text) } == true }
        return Ui.views<NestedWebView>().last()
    }

    /** The view models of the screens on the activity's navigation stack (each screen keeps its own store). */
    private fun screenModels(activity: ComponentActivity): List<Any> = activity.viewModelStore.let { s -> s.keys().mapNotNull { s[it] } }
        .flatMap { vm -> vm.javaClass.declaredFields.filter { Map::class.java.isAssignableFrom(it.type) }.flatMap { f -> f.isAccessible = true; (f.get(vm) as Map<*, *>).values } }
        .filterIsInstance<ViewModelStore>().flatMap { s -> s.keys().mapNotNull { s[it] } }

    // J17: search everything (nothing found, then its pages, go to a page, retry after an error), profile
    // posts and direct messages (a result opens); member suggestions.
    @Test
    fun searchesEveryKindWithFiltersPagesAndRetry() {
        Ui.signIn("alice")
        openFromMenu("Search Context").use {
            Ui.waitUntil("search form") { Ui.views(R.id.keywords_input).any { it.isShown } }

            view<EditText>(R.id.keywords_input).setText("zzz nothing here")
            view<View>(R.id.searchButton).performClick()
            waitForToast("No results found.")

            val postedBy = view<MultiAutoCompleteTextView>(R.id.postedByInput)
            postedBy.requestFocus()
            postedBy.setText("bo")
            Ui.waitUntil("member suggestions") { (postedBy.adapter as SuggestionAdapter).count > 0 }
            assertEquals("bob", (postedBy.adapter as SuggestionAdapter).getItem(0)!!.username)
            postedBy.setText("")

            view<EditText>(R.id.keywords_input).setText("Topic number")
            view<View>(R.id.searchButton).performClick()
            Ui.waitForText("Search results for query: Topic number")
            Ui.waitForText("1 / 4")
            waitForView("Topic number")

            Ui.click("1 / 4")
            view<EditText>(R.id.editText).setText("2")
            view<View>(R.id.ok_button).performClick()
            Ui.waitForText("2 / 4")

            Ui.forumDown {
                Ui.click("2 / 4")
                view<EditText>(R.id.editText).setText("1")
                view<View>(R.id.ok_button).performClick()
                Ui.waitForText("Try again")
            }
            Ui.click("Try again")
            Ui.waitForText("1 / 4")

            // Threads: a prefix and a forum from the forum's own search form narrow "Post 1 of" to one thread.
            searchForm("Threads", R.id.prefixesInput, "Post 1 of")
            view<View>(R.id.prefixesInput).performClick()
            choose("thắc mắc")
            view<View>(R.id.searchForumsInput).performClick()
            choose("Hardware")
            assertEquals("thắc mắc", view<TextView>(R.id.prefixesInput).text.toString())
            view<View>(R.id.searchButton).performClick()
            Ui.waitForText("Search results for query: Post 1 of")
            waitForView("Which CPU should I buy")
            val rows = Ui.viewTexts()
            for (other in listOf("Topic number", "Old benchmark results", "My AMD build")) assertTrue(rows.toString(), rows.none { it.contains(other) })

            searchForm("Profile posts", R.id.postedOnProfileMemberInput, "birthday")
            view<View>(R.id.searchButton).performClick()
            waitForView("Happy birthday alice!")

            searchForm("Direct messages", R.id.receivedByInput, "Meeting")
            view<View>(R.id.searchButton).performClick()
            Ui.waitForText("Search results for query: Meeting")
            waitForView("Meeting plan")

            Ui.clickView("Meeting plan")
            Ui.waitUntil("the conversation opens") { Ui.texts().none { it.contains("Search results") } }
        }
    }

    // J18: the first page of alice's direct messages, each row with its own participants; tapping one opens
    // it. A failed load is retried.
    @Test
    fun inboxListsConversationsAndOpensOne() {
        val (first, second) = synchronized(state) { state.conversationsOf(state.user(1)).take(2).map { c -> c.title to c.participants.map { state.user(it).name } } }
        Ui.signIn("alice")
        val base = System.getProperty("vozvn.base_url")
        openFromMenu("Inbox") { System.setProperty("vozvn.base_url", closedBase()) }.use {
            Ui.waitForText("Try again")
            System.setProperty("vozvn.base_url", base)
            Ui.click("Try again")
            waitForView(first.first)
            waitForView(second.first)
            val rows = Ui.viewTexts()
            assertTrue(rows.toString(), rows.any { it.startsWith(second.second.joinToString(", ")) })
            Ui.clickView(second.first)
            Ui.waitUntil("the conversation opens") { Ui.viewTexts().none { it.contains(first.first) } }
        }
    }

    // J16: erin's profile, opened from her user link in a post: the tooltip's details, her letter avatar and
    // the colours of her banner (native); follow and ignore switch on the forum and on screen; her content
    // and her threads open in search.
    @Test
    fun profileFromAPostFollowsIgnoresAndFindsContent() {
        val (me, erin) = synchronized(state) { state.user(1) to state.user(5) }
        val bannerUrl = TestForum.server.baseUrl() + "/data/banners/l/5.png"
        val banner = ImageIO.read(URL(bannerUrl)).let { img ->
            (0 until img.width).flatMap { x -> (0 until img.height).map { y -> img.getRGB(x, y) and 0xffffff } }.toSet()
        }
        Ui.signIn("alice")
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            Ui.waitForText("Hardware")
            Ui.click("Hardware")
            Ui.waitUntil("the thread list alone") { Ui.texts().none { it == "Main Hall" } }
            waitForView("Old benchmark results")
            Ui.clickView("Old benchmark results")
            val webView = page("Post 1 of Old benchmark results by erin.")
            assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("href=\"/u/erin.5/\""))
            val tap = TestForum.server.baseUrl() + "/PLS_OPEN_USERPROFILE_4_USERNAME/" + URLEncoder.encode("/u/erin.5/", "UTF-8")
            assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, Ui.request(tap)))
            Ui.step(100)

            Ui.waitForText(app.getString(R.string.find_all_threads) + " erin")
            val texts = Ui.texts()
            val counts = synchronized(state) { listOf("Messages\n" + state.messageCount(erin), "Reaction score\n" + state.reactionScore(erin), "Points\n7") }
            for (shown in listOf("erin", "E", "Member") + counts) assertTrue("$shown not in $texts", shown in texts)
            assertTrue(texts.toString(), texts.any { it.startsWith(app.getString(R.string.joined) + ": ") })
            // Robolectric's ImageDecoder cannot open Coil's disk-cache files. While the test holds the banner's
            // cache entry, Coil decodes the forum's answer itself when the follow below reloads the colours.
            val cache = SingletonImageLoader.get(app).diskCache!!.apply { clear() }
            val held = cache.openEditor(bannerUrl)
            for ((on, off, set) in listOf(Triple(R.string.follow, R.string.unfollow, me.following), Triple(R.string.ignore, R.string.unignore, me.ignoring))) {
                Ui.click(app.getString(on))
                Ui.waitForText(app.getString(off))
                synchronized(state) { assertTrue(5 in set) }
                if (on == R.string.follow) {
                    val profile = screenModels(controller.get()).filterIsInstance<UserProfileViewModel>().single()
                    Ui.waitUntil("the banner's colours") { (profile.dominantColors.value?.size ?: 0) > 1 }
                    val colours = profile.dominantColors.value!!.map { it.toArgb() and 0xffffff }
                    assertTrue("$colours not of $banner", banner.containsAll(colours))
                    held?.abort()
                }
                Ui.click(app.getString(off))
                Ui.waitUntil("${app.getString(on)} again") { app.getString(on) in Ui.texts() }
                synchronized(state) { assertTrue(5 !in set) }
            }

            Ui.click(app.getString(R.string.find_all_content) + " erin")
            Ui.waitForText("Postings by erin")
            waitForView("First bike")
            controller.get().onBackPressedDispatcher.onBackPressed()
            Ui.step(1000)
            Ui.click(app.getString(R.string.find_all_threads) + " erin")
            Ui.waitForText("Threads by erin")
            waitForView("Old benchmark results")
        }
    }

    // J19: two alerts made here, unread then among all (a second tab tapped while the first loads is
    // not taken, so the selected tab and its list agree); one marked read and unread again with the badge
    // following; all marked read with the forum's message, a second time refused; tapping an alert opens its
    // member.
    @Test
    fun notificationsMarkReadAndOpenTheirTarget() {
        val me = synchronized(state) { state.user(1) }
        val thread = synchronized(state) { state.threads.values.first { it.title == "Monitor review" } }
        val saved = synchronized(state) { state.alertsOf(me, false).associateWith { it.read to it.viewed } }
        val mine = synchronized(state) {
            listOf("People test one", "People test two").map { state.alert(me, state.user(5), "replied to the thread <a href=\"${thread.link()}\">$it</a>.") }
        }
        Ui.signIn("alice")
        try {
            openFromMenu("Profile").use {
                Ui.waitForText("People test two")
                Ui.waitForText("People test one")
                listOf(R.string.all, R.string.unread).map { Ui.clickOf(app.getString(it)) }.forEach { it() }
                Ui.waitUntil("all alerts") { Ui.beside("People test two", "Mark read") != null }
                val selected = Ui.nodes().filter { it.config.getOrNull(SemanticsProperties.Selected) == true }.flatMap { textsIn(it) }
                assertEquals(listOf(app.getString(R.string.all)), selected)

                Ui.clickBeside("People test two", "Mark read")
                Ui.waitUntil("alert read") { synchronized(state) { mine[1].read } && Ui.beside("People test two", "Mark unread") != null }
                Ui.waitUntil("badge follows") { app.appBarViewModel.notificationBadgeCount.value == synchronized(state) { state.unreadAlerts(me) } }
                Ui.clickBeside("People test two", "Mark unread")
                Ui.waitUntil("alert unread") { synchronized(state) { !mine[1].read } && Ui.beside("People test two", "Mark read") != null }
                assertTrue(synchronized(state) { !mine[0].read })

                Ui.click("Mark all read")
                view<View>(R.id.ok_button).performClick()
                waitForToast("Your alerts have been marked as read.")
                synchronized(state) { assertEquals(0, state.unreadAlerts(me)) }
                Ui.waitUntil("badge cleared") { app.appBarViewModel.notificationBadgeCount.value == 0 }
                Ui.click("Mark all read")
                waitForToast(app.getString(R.string.notification_allread))

                // The alert's text starts with its member's link, where a tap lands (Robolectric lays text out with
                // glyphs of almost no width: every tap resolves to the text's start or its end).
                Ui.tap("People test two")
                Ui.waitForText(app.getString(R.string.find_all_threads) + " erin")
            }
        } finally {
            synchronized(state) {
                saved.forEach { (a, flags) -> a.read = flags.first; a.viewed = flags.second }
                mine.forEach { state.alerts.remove(it.id) }
            }
        }
    }
}
