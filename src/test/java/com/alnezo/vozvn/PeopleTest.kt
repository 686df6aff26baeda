package com.alnezo.vozvn

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView
import com.alnezo.vozvn.activity.MainActivity
import com.alnezo.vozvn.ui.adapters.SuggestionAdapter
import forum.TestForum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

@RunWith(AppTestRunner::class)
class PeopleTest {
    private val state = TestForum.server.state()
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    private fun closedBase() = "http://localhost:" + ServerSocket(0).use { it.localPort }

    private fun waitForToast(text: String) = Ui.waitUntil("toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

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

            val base = System.getProperty("vozvn.base_url")
            System.setProperty("vozvn.base_url", closedBase())
            Ui.click("2 / 4")
            view<EditText>(R.id.editText).setText("1")
            view<View>(R.id.ok_button).performClick()
            Ui.waitForText("Try again")
            System.setProperty("vozvn.base_url", base)
            Ui.click("Try again")
            Ui.waitForText("1 / 4")

            Ui.click("Toggle Search")
            Ui.click("Profile posts")
            Ui.waitUntil("profile post form") { Ui.views(R.id.postedOnProfileMemberInput).any { it.isShown } }
            view<EditText>(R.id.keywords_input).setText("birthday")
            view<View>(R.id.searchButton).performClick()
            waitForView("Happy birthday alice!")

            Ui.click("Toggle Search")
            Ui.click("Direct messages")
            Ui.waitUntil("message form") { Ui.views(R.id.receivedByInput).any { it.isShown } }
            view<EditText>(R.id.keywords_input).setText("Meeting")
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

}
