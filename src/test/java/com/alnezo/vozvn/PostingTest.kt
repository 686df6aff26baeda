package com.alnezo.vozvn

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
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
import org.robolectric.annotation.Config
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

    /** Home, the forum Feedback, then the thread; returns the thread's WebView once its posts are loaded. */
    private fun openThread(): WebView {
        Ui.waitForText("Feedback")
        Ui.click("Feedback")
        // The home list leaves the screen first: a tap during the transition may land on its row.
        Ui.waitUntil("the thread in the list") { Ui.texts().none { it == "Main Hall" } && Ui.viewTexts().any { it.contains("Suggestions for the site") } }
        Ui.clickView("Suggestions for the site")
        Ui.waitUntil("the thread's posts") {
            Ui.views<NestedWebView>().any { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("Post 1 of Suggestions") == true }
        }
        Ui.waitUntil("the page idle") { Ui.texts().contains("Reply") }
        return Ui.views<NestedWebView>().first()
    }

    /** A tap on the page, as assets/css/script.txt turns it into a URL under the page's base address. */
    private fun tap(page: WebView, path: String) {
        page.webViewClient.shouldOverrideUrlLoading(page, Ui.request(System.getProperty("vozvn.base_url") + path))
        Ui.step()
    }

    private fun lastJs(view: WebView): String = shadowOf(view).lastEvaluatedJavascript ?: ""

    /** The editor's last script with its JSON-quoted strings' escaped slashes read as JavaScript reads them. */
    private fun script(editor: RichEditor): String = lastJs(editor).replace("\\/", "/")

    /**
     * The composer once its editor page has loaded (what the WebView reports when editor.html is ready), with the
     * HTML the app put in at that moment (a quoted or edited post; empty when none). Scripts the editor queued
     * before it was ready (font size, placeholder) run 100 ms on, so the step waits for them. A composer that was
     * just left can still be on screen while it slides out: the new editor is the one that has run no script yet.
     */
    private fun openEditor(): Pair<RichEditor, String> {
        Ui.waitUntil("the editor") { Ui.views<RichEditor>().any { lastJs(it).isEmpty() } }
        val editor = Ui.views<RichEditor>().first { lastJs(it).isEmpty() }
        editor.webViewClient.onPageFinished(editor, "file:///android_asset/editor.html")
        val js = lastJs(editor)
        Ui.step(200)
        val put = if (js.startsWith("javascript:RE.insertBlockQuote(")) URLDecoder.decode(js.substringAfter("(\"").substringBefore("\")"), "UTF-8") else ""
        return editor to put
    }

    /** Signed in as alice with the thread open, taps [action] (%d: the id) on post [index], then runs [test] on the page, the post, the editor and what it holds. */
    private fun composeOn(index: Int, action: String, test: (WebView, ForumState.Post, RichEditor, String) -> Unit) {
        Ui.signIn("alice")
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            val page = openThread()
            val post = post(index)
            tap(page, action.format(post.id))
            val (editor, put) = openEditor()
            test(page, post, editor, put)
        }
    }

    /** The editor's script reports its content through the re-callback:// URL. */
    private fun write(editor: RichEditor, html: String) {
        editor.webViewClient.shouldOverrideUrlLoading(editor, Ui.request("re-callback://" + URLEncoder.encode(html, "UTF-8").replace("+", "%20")))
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
                write(openEditor().first, "<p>$text</p>")
                Ui.click("REPLY")
                Ui.waitUntil("the reply in the page") { lastJs(page).contains("appendNewArticle") && decodedArgument(lastJs(page), "appendNewArticle").contains(text) }
                val posted = lastPostHtml()
                assertTrue(posted, posted.contains(text))
                assertEquals(posted, signed, posted.contains("Sent from Tester Phone"))
                // Back from the composer, the page takes taps again.
                assertTrue(page.isEnabled)
            }
        }
    }

    // J10: a post's reply (quote) action opens the composer with that post quoted; the reply carries the quote.
    @Test
    fun quotedPostGoesIntoTheReply() = composeOn(0, "/PLS_OPEN_POSTREPLY_4_REPLY/posts/%d/quote") { page, _, editor, quote ->
        assertTrue(quote, quote.contains("<blockquote") && quote.contains("Post 1 of Suggestions for the site by dave."))
        write(editor, "$quote<p>Quoting dave j10</p>")
        Ui.click("REPLY")
        Ui.waitUntil("the reply in the page") { lastJs(page).contains("appendNewArticle") }
        assertTrue(lastPostHtml().contains("data-quote=\"dave\"") && lastPostHtml().contains("Quoting dave j10"))
    }

    // J11: alice's edit action opens her post's text; the saved text replaces the post on the forum and in the
    // page. Editing dave's post is refused with the forum's message.
    @Test
    fun ownPostIsEditedAndOthersAreRefused() = composeOn(1, "/PLS_OPEN_EDIT_4_THIS//posts/%d/edit") { page, mine, editor, opened ->
        assertTrue(opened, opened.contains("Post 2 of Suggestions for the site by alice."))
        write(editor, "<p>Edited by alice j11</p>")
        Ui.click("EDIT")
        Ui.waitUntil("the edited post in the page") { lastJs(page).contains("replaceArticle") }
        assertTrue(decodedArgument(lastJs(page), "replaceArticle").contains("Edited by alice j11"))
        assertEquals("<p>Edited by alice j11</p>", synchronized(state) { mine.html })

        tap(page, "/PLS_OPEN_EDIT_4_THIS//posts/${post(0).id}/edit")
        Ui.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "You do not have permission to view this page or perform this action." }
        Ui.step(1000)
        assertTrue(Ui.views<RichEditor>().none { lastJs(it).isEmpty() })
    }

    private fun setKeyboard(height: Int) {
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, height))
            .setVisible(WindowInsetsCompat.Type.ime(), height > 0).build()
        Ui.views<View>().filter { it is ViewRootForTest }.forEach { ViewCompat.dispatchApplyWindowInsets(it, insets) }
    }

    private fun node(description: String): SemanticsNode =
        Ui.nodes().first { n -> n.config.getOrNull(SemanticsProperties.ContentDescription)?.any { it.startsWith(description) } == true }

    private fun pressWithoutWaiting(node: SemanticsNode) {
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun dialogField(id: Int) = ShadowAlertDialog.getLatestAlertDialog().findViewById<EditText>(id)
    private fun dialogOk() = ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.ok_button).performClick()

    // J12: with the keyboard up the toolbar's buttons reach the editor: formatting, a link, media BB code from
    // the forum (an unknown site refused), and the emoji panel with the emoji of the active sources only. The screen
    // is tall enough for the editor, the toolbar and a keyboard's height of panel.
    @Test
    @Config(qualifiers = "h1000dp")
    fun composerExtrasReachTheEditor() {
        val app = RuntimeEnvironment.getApplication()
        val db = DatabaseModule.provideDatabase(app)
        runBlocking {
            for ((name, active) in listOf("Smilies j12" to true, "Hidden j12" to false)) {
                val id = db.getEmojiSource().addEmojiSource(EmojiSourceModel(sourceName = name, imageHeader = "/emoji/img/$name.png",
                    emojiClassName = "smilie", isUnicode = false, lastUpdated = Date(), version = 1, isActive = active))
                db.getEmojiList().addEmojis(listOf(":wink:", ":cry:").map { EmojiListModel(emojiURL = "/emoji/img/$it.png", emojiALT = it, emojiName = it, unicode = null, sourceID = id.toInt()) })
            }
        }
        db.close()
        Ui.signIn("alice")
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            openThread()
            Ui.click("Reply")
            val editor = openEditor().first
            setKeyboard(250)
            Ui.step()

            // The emoji button hides the keyboard and shows the panel in its place; the keyboard coming back closes it.
            pressWithoutWaiting(node("emoji symbol"))
            setKeyboard(0)
            Ui.waitForText("Smilies j12")
            assertFalse(Ui.texts().contains("Hidden j12"))
            // The emoji are the clickable images of the grid (the source tabs above it are clickable texts).
            val emoji = Ui.nodes().filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.config.getOrNull(SemanticsProperties.Text) == null &&
                generateSequence(n.parent) { it.parent }.any { it.config.getOrNull(SemanticsProperties.CollectionInfo) != null } }
            assertEquals(2, emoji.size)
            pressWithoutWaiting(emoji[1])
            Ui.step()
            assertTrue(lastJs(editor), script(editor).contains("RE.insertEmoji(\"/emoji/img/:cry:.png\", \"smilie\", \":cry:\")"))
            setKeyboard(250)
            Ui.step()

            for ((button, js) in listOf("Bold" to "RE.setBold()", "Italic" to "RE.setItalic()", "Underline" to "RE.setUnderline()")) {
                pressWithoutWaiting(node(button))
                assertTrue(lastJs(editor), lastJs(editor).contains(js))
                Ui.step()
            }

            Ui.click("Insert link")
            dialogField(R.id.editTextTop).setText("the forum")
            dialogField(R.id.editTextTopBottom).setText("https://example.org/")
            dialogOk()
            assertTrue(lastJs(editor), lastJs(editor).contains("RE.insertLink('https://example.org/', 'the forum')"))
            Ui.step()

            Ui.click("Insert image")
            dialogField(R.id.editTextTop).setText("https://example.org/not-a-video")
            dialogOk()
            Ui.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "The URL you provided is not from a supported media site." }
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
            dialogField(R.id.editTextTop).setText("https://www.youtube.com/watch?v=abcDEF123")
            dialogOk()
            Ui.waitUntil("the media BB code") { lastJs(editor).contains("insertMediaBBCode") }
            assertTrue(lastJs(editor), script(editor).contains("[MEDIA=youtube]abcDEF123[/MEDIA]"))
        }
    }

    // J13: reacting toggles the reaction on the forum and updates the post; the list of who reacted has
    // tabs by type and loads more. The screen is tall enough for all seven rows of the list.
    @Test
    @Config(qualifiers = "h1000dp")
    fun reactionsToggleAndListWhoReacted() {
        val dave = post(0)
        synchronized(state) {
            for ((user, type) in listOf(2 to 1, 3 to 2, 5 to 1, 6 to 1, 7 to 2, 8 to 1)) state.react(dave, state.user(user), type)
        }
        Ui.signIn("alice")
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            val page = openThread()
            for (type in listOf(1, 2)) {
                tap(page, "/PLS_REACTION/posts/${dave.id}/react?reaction_id=${type}PLS_POST_REACTION_4_REACTIONjs-post-${dave.id}")
                Ui.waitUntil("the post updated") { lastJs(page).contains("handleMessageFromAndroid('js-post-${dave.id}'") && lastJs(page).endsWith("'$type')") }
                assertEquals(type, synchronized(state) { dave.reactionOf(1) })
            }
            assertTrue(lastJs(page), URLDecoder.decode(lastJs(page), "UTF-8").contains("has-reaction\" data-reaction-id=\"2\""))

            // Five a page, newest first (reactions within one second keep the order they were given in).
            val everyone = listOf("alice", "bob", "carol", "erin", "frank", "grace", "heidi")
            fun listed() = everyone.filter { name -> Ui.texts().any { it.startsWith("$name\n") } }
            tap(page, "/posts/${dave.id}/reactions")
            Ui.waitUntil("the first page of reactions") { listed().isNotEmpty() }
            assertEquals(listed().toString(), 5, listed().size)
            Ui.click("Load more")
            Ui.waitUntil("all who reacted") { listed() == everyone }

            val tabs = Ui.nodes().filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Tab }
            pressWithoutWaiting(tabs[2])
            Ui.waitUntil("the brick tab") { listed() == listOf("alice", "carol", "grace") }
        }
    }

    // J14: a post's share action shows the post's full address with a copy and a share button.
    @Test
    fun postLinkIsCopiedOrShared() {
        Ui.signIn("alice")
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val page = openThread()
            val dave = post(0)
            tap(page, "/PLS_OPEN_SHAREPOST_4_THIS_REPLY//posts/${dave.id}/")
            Ui.waitForText("Copy link")
            Ui.click("Copy link")
            val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
            assertEquals("/posts/${dave.id}/", Uri.parse(clipboard.primaryClip!!.getItemAt(0).text.toString()).path)
            Ui.click("Share link")
            val chooser = shadowOf(controller.get() as Activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals("/posts/${dave.id}/", Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT)).path)
        }
    }
}
