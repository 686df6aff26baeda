/*
 * Runs CrawlDataSource against the shared TestForum server. Each test gets a new database, a
 * CrawlDataSource built on the application context, and an AppBarViewModel handed to it through
 * init. Most tests first sign in as alice through signIn and then call the crawl methods. Checks
 * on the forum side read TestForum.server.state() while holding its lock, because the server's
 * handler threads change the same objects. Tests that change shared alert flags or the base-URL
 * property put them back in finally blocks.
 */
package com.alnezo.vozvn.data

import android.graphics.Bitmap
import com.alnezo.vozvn.AppTestRunner
import com.alnezo.vozvn.data.db.LoginDaoModel
import com.alnezo.vozvn.data.db.VozDatabase
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import com.alnezo.vozvn.di.DatabaseModule
import com.alnezo.vozvn.util.CONSTANT
import com.alnezo.vozvn.util.LOGINSTATE
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import forum.TestForum
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.net.ServerSocket

/**
 * native-lib through its callers in CrawlDataSource, against the forum stand-in. Every test class
 * that builds a CrawlDataSource must use this runner and this configuration: the library binds to
 * one sandbox class loader.
 */
@RunWith(AppTestRunner::class)
class NativeLibraryTest {
    /**
     * This is the one state for the whole run. Anything changed here stays visible to later tests
     * unless it is restored.
     */
    private val state = TestForum.server.state()
    private lateinit var db: VozDatabase
    private lateinit var appBar: AppBarViewModel
    private lateinit var crawl: CrawlDataSource

    @Before
    fun build() {
        val context = RuntimeEnvironment.getApplication()
        db = DatabaseModule.provideDatabase(context)
        crawl = CrawlDataSource(context)
        appBar = AppBarViewModel(crawl, DatabaseModule.provideLoginDao(db), context)
        // appBar is passed in so crawl results can reach the view model.
        // alertsAreMarkedReadOneAndAll reads notificationBadgeCount from it.
        crawl.init(appBar)
    }

    @After
    fun close() = db.close()

    /** The app's login: guest cookies, the login form, then the home page that brings xf_csrf. */
    private suspend fun signIn(name: String) {
        val (_, guest) = crawl.getLoginCookie("/login")
        // The second value from getLoginCookie is the guest cookie set, passed on to the form
        // post. The password is the name plus 123.
        val (result, account) = crawl.payloadLogin("/login/login", name, name + "123", guest)
        assertEquals(LOGINSTATE.SUCCESS, result)
        // The account's cookies are copied onto crawl before getHomeData, so that request is made
        // as the signed-in member.
        crawl.xfUser = (account as LoginDaoModel).xfUser
        crawl.xfSession = account.xfSession
        crawl.getHomeData()
    }

    /**
     * Returns the first post by the given author that is not a direct message and passes pick.
     * first throws if none matches. The lock is held because server threads write the same maps.
     */
    private fun postOf(authorId: Int, pick: (forum.ForumState.Post) -> Boolean = { true }) = synchronized(state) {
        state.posts.values.first { it.authorId == authorId && !it.isMessage() && pick(it) }
    }

    // J10, J11, J8, J16: getReply, getEdit and getUsernameInformation answer what the callers read.
    @Test
    fun quoteEditMenuAndTooltipAreReadForTheSignedInUser() = runBlocking<Unit> {
        signIn("alice")
        val bobs = postOf(2)
        // Alice's post has no markup in its html, so the edit text can be compared with the stored
        // html exactly.
        val mine = postOf(1) { !it.html.contains("<") }

        val quote = crawl.getSingleQuote("/posts/${bobs.id}/quote", "")
        assertTrue(quote, quote.startsWith("<blockquote") && quote.contains("data-quote=\"bob\""))

        assertEquals(mine.html, crawl.getEditHtml("/posts/${mine.id}/edit?_xfResponseType=json"))

        val menu = crawl.getLoggedUserSettingModelUser("/account/visitor-menu?_xfResponseType=json&_xfWithData=1")
        assertTrue(menu.userImage, menu.userImage.endsWith("/data/avatars/m/1.png"))
        assertTrue(menu.userDetail.annotatedString.text.contains("alice"))

        val bob = crawl.getUserProfileTooltip("/u/bob.2/")
        // These values say alice does not follow bob and does ignore him.
        assertEquals(listOf("bob", "2", false, true), listOf(bob.username, bob.userID, bob.follow, bob.ignore))
    }

    // J13, J16, J12: postReaction, postMarkFollowOrIgnore and postMediaBBCode change the forum.
    @Test
    fun reactFollowAndMediaPostWithTheForumToken() = runBlocking<Unit> {
        signIn("alice")
        // This picks a post of bob's that alice has not yet given reaction 1. The first react adds
        // it and the second removes it, which returns reactionId 0.
        val post = postOf(2) { it.reactionOf(1) == 0 }

        val (button, bar, reactionId) = crawl.postReact("/posts/${post.id}/react?reaction_id=1")
        assertEquals(1, reactionId)
        // The button and the reactions bar come back URL-encoded, so they are decoded before
        // searching the markup.
        assertTrue(java.net.URLDecoder.decode(button, "UTF-8").contains("reaction--1 has-reaction"))
        assertTrue(java.net.URLDecoder.decode(bar, "UTF-8").contains("alice"))
        synchronized(state) { assertEquals(1, post.reactionOf(1)) }
        assertEquals(0, crawl.postReact("/posts/${post.id}/react?reaction_id=1").third)
        synchronized(state) { assertEquals(0, post.reactionOf(1)) }

        val follow = "/u/carol.3/follow?_xfWithData=1&_xfResponseType=json"
        // requestFollowOrIgnoreUser returns the next action's label. It gives Unfollow after
        // following carol, and Follow once the second call undoes it.
        assertEquals("Unfollow", crawl.requestFollowOrIgnoreUser(follow))
        synchronized(state) { assertTrue(3 in state.user(1).following) }
        assertEquals("Follow", crawl.requestFollowOrIgnoreUser(follow))
        synchronized(state) { assertTrue(3 !in state.user(1).following) }

        // The watch URL's extra t=42 parameter is dropped. Only the video id goes into the BB
        // code.
        assertEquals("[MEDIA=youtube]dQw4w9WgXcQ[/MEDIA]", crawl.postMediaBBCode("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=42"))
    }

    // J19: postMarkAlert marks one alert and updates the badge; markReadNotification marks all.
    @Test
    fun alertsAreMarkedReadOneAndAll() = runBlocking<Unit> {
        signIn("alice")
        // Snapshots the read and viewed flags of each of alice's alerts, so the finally block can
        // restore them for other tests on the shared server.
        val alerts = synchronized(state) { state.alertsOf(state.user(1), false).associateWith { it.read to it.viewed } }
        try {
            val alert = alerts.keys.first { !it.read }
            assertTrue(crawl.requestMarkAlert("/account/alert/${alert.id}/read?_xfResponseType=json&_xfWithData=1"))
            synchronized(state) {
                assertTrue(alert.read)
                assertEquals(state.unreadAlerts(state.user(1)), appBar.notificationBadgeCount.value)
            }

            assertEquals("Your alerts have been marked as read.", crawl.postNotificationMarkRead(CONSTANT.ALERT_MARK_READ))
            synchronized(state) { assertEquals(0, state.unreadAlerts(state.user(1))) }
        } finally {
            synchronized(state) { alerts.forEach { (a, flags) -> a.read = flags.first; a.viewed = flags.second } }
        }
    }

    // A refused request (another member's post, a forged token) and an unreachable forum fail in the caller.
    @Test
    fun refusedAndUnreachableRequestsFailInTheCaller() = runBlocking<Unit> {
        signIn("alice")
        val refused = assertThrows(IllegalArgumentException::class.java) {
            // runBlocking is nested because assertThrows takes a plain lambda, not a suspend one.
            // The server's refusal surfaces as IllegalArgumentException carrying its message.
            runBlocking { crawl.getEditHtml("/posts/${postOf(2).id}/edit?_xfResponseType=json") }
        }
        assertEquals("You do not have permission to view this page or perform this action.", refused.message)

        // With a wrong xfCsrf the POST fails the server's token check. The following check after
        // it shows that dave was not followed.
        crawl.xfCsrf = "forged"
        val forged = assertThrows(IllegalArgumentException::class.java) {
            runBlocking { crawl.requestFollowOrIgnoreUser("/u/dave.4/follow?_xfWithData=1&_xfResponseType=json") }
        }
        assertTrue(forged.message!!.contains("Security error occurred"))
        synchronized(state) { assertTrue(4 !in state.user(1).following) }

        // Binding port 0 gets a free port, and closing it at once leaves a port with nothing
        // listening.
        val closedPort = ServerSocket(0).use { it.localPort }
        val base = System.getProperty("vozvn.base_url")
        // The IOException expected below depends on the request being made to this property's
        // address when it is called.
        System.setProperty("vozvn.base_url", "http://localhost:$closedPort")
        try {
            assertThrows(IOException::class.java) { runBlocking { crawl.requestMarkAlert("/account/alert/1/read?_xfResponseType=json") } }
        } finally {
            // The property is restored so later tests reach the server again.
            System.setProperty("vozvn.base_url", base)
        }
    }

    // urlEncode and extractDominantColorNative on inputs made here.
    @Test
    fun encodesUtf8AndFindsDominantColours() {
        // Percent-encoding of the UTF-8 bytes, with only -_.~ left literal. A space becomes %20, ç
        // becomes two bytes (%C3%A7), and the emoji's surrogate pair becomes four bytes
        // (%F0%9F%98%80).
        assertEquals("a%20b%2F%C3%A7%27%26%25%0A%F0%9F%98%80-_.~", crawl.getEncodeString("a b/ç'&%\n\uD83D\uDE00-_.~"))

        val red = 0xFFFF0000.toInt()
        val blue = 0xFF0000FF.toInt()
        val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        // 70 red pixels and 30 blue. The expected list puts red, the colour on most pixels, first.
        bitmap.setPixels(IntArray(100) { if (it < 70) red else blue }, 0, 10, 0, 0, 10, 10)
        assertEquals(arrayListOf(red, blue), crawl.extractDominantColor(bitmap))
    }
}
