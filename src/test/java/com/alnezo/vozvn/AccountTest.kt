package com.alnezo.vozvn

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.alnezo.vozvn.activity.DeepLinkActivity
import com.alnezo.vozvn.activity.LoginWebViewActivity
import com.alnezo.vozvn.activity.MainActivity
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import com.alnezo.vozvn.di.DatabaseModule
import com.alnezo.vozvn.ui.components.NestedWebView
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import forum.TestForum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Accounts: password and Google login, the account menu, badges, the app bar and feedback. The home
 * screen shows no menu; a person reaches it from a forum's thread list (the "More" button).
 */
@RunWith(AppTestRunner::class)
class AccountTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    private fun openMenu() {
        Ui.waitForText("Hardware")
        Ui.click("Hardware")
        Ui.openMenu()
    }

    private fun openLogin() {
        openMenu()
        Ui.click("Log in")
        Ui.waitForText("Username or Email")
    }

    // J6: a wrong password shows the forum's error; carol's two-step dialog refuses a wrong code and
    // logs her in with the right one; her name shows in the menu and the saved login is restored at
    // the next start.
    @Test
    fun passwordLoginWithTwoStepCode() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            openLogin()
            Ui.type("Username or Email", "carol")
            Ui.type("Password", "wrong")
            Ui.click("Log in")
            Ui.waitForText("Incorrect password. Please try again.")
            assertFalse(app.appBarViewModel.isLogin.value)

            Ui.type("Password", "carol123")
            Ui.click("Try again")
            Ui.waitUntil("two-step dialog") { "Verify with app" in Ui.viewTexts() }
            Ui.typeView("Verification code", "000000")
            Ui.clickView("Verify with app")
            Ui.waitUntil("code refused") { Ui.viewTexts().any { it.contains("could not be confirmed") } }
            assertFalse(app.appBarViewModel.isLogin.value)
            Ui.typeView("Verification code", "654321")
            Ui.clickView("Verify by email")
            Ui.waitUntil("carol logged in") { app.appBarViewModel.isLogin.value && app.appBarViewModel.username.value == "carol" }
            Ui.waitUntil("dialog closed") { "Verify with app" !in Ui.viewTexts() }

            Ui.openMenu()
            Ui.waitForText("Hello carol")
        }
        // The next start restores the saved login the way the app's start does.
        val restarted = AppBarViewModel(CrawlDataSource(app), DatabaseModule.provideLoginDao(DatabaseModule.provideDatabase(app)), app)
        Ui.waitUntil("login restored") { restarted.isInitialized().value }
        assertTrue(restarted.isLogin.value)
        assertEquals("carol", restarted.username.value)
        Ui.waitUntil("greeting") { ShadowToast.getTextOfLatestToast() == "Hello carol" }
    }

    // J6 (notes/viewmodels.md 3e): with no guest cookie row, pressing Log in returns to the form
    // instead of staying in its requesting state.
    @Test
    fun loginWithoutGuestCookieReturnsToTheForm() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            openMenu()
            Ui.forumDown {
                Ui.click("Log in")
                Ui.waitForText("Username or Email")
                Ui.type("Username or Email", "bob")
                Ui.type("Password", "bob123")
                Ui.click("Log in")
                Ui.waitForText("Sign in with Google")
                repeat(20) { Ui.step() }
                assertTrue(Ui.texts().contains("Sign in with Google"))
                assertFalse(app.appBarViewModel.isLogin.value)
            }
        }
    }

    // J7: Google login: the setup request (the forum out of reach first, then Try again), the browser's
    // deep link to DeepLinkActivity, the callback, two-step (a wrong code refused, the forum out of reach,
    // then the right code) and carol logged in; resuming after success does not start over.
    @Test
    fun googleLoginThroughTheDeepLink() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { main ->
            openLogin()
            Ui.click("Sign in with Google")
            val toLogin = shadowOf(main.get()).nextStartedActivity
            assertEquals(LoginWebViewActivity::class.java.name, toLogin.component?.className)
            main.pause()

            val start = Ui.forumDown { Robolectric.buildActivity(LoginWebViewActivity::class.java, toLogin).setup()
                .also { Ui.waitForText("Failed to connect") } }
            Ui.click("Try again")
            start.use { login ->
                var browser: Intent? = null
                Ui.waitUntil("browser opened") { browser = shadowOf(login.get()).nextStartedActivity; browser != null }
                val google = browser!!.data!!
                assertEquals("accounts.google.com", google.host)
                login.pause()

                val deepLink = Intent(Intent.ACTION_VIEW, Uri.parse(TestForum.server.baseUrl()
                        + "/connected_account.php?code=google-carol&state=" + google.getQueryParameter("state")))
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                Robolectric.buildActivity(DeepLinkActivity::class.java, deepLink).setup().use { link ->
                    val forward = shadowOf(link.get()).nextStartedActivity
                    assertEquals(LoginWebViewActivity::class.java.name, forward.component?.className)
                    assertTrue(link.get().isFinishing)
                    login.newIntent(forward)
                }
                login.resume()

                Ui.waitUntil("two-step dialog") { "Verify with Authy" in Ui.viewTexts() }
                Ui.typeView("Verification code", "000000")
                Ui.clickView("Verify with Authy")
                Ui.waitUntil("code refused") { Ui.viewTexts().any { it.contains("could not be confirmed") } }
                Ui.typeView("Verification code", "111222")
                Ui.forumDown {
                    Ui.clickView("Verify with Authy")
                    Ui.waitUntil("no connection") { Ui.viewTexts().any { it.contains("Failed to connect") } }
                }
                Ui.clickView("Verify with Authy")
                Ui.waitUntil("login finished") { login.get().isFinishing }
                assertEquals(Activity.RESULT_OK, shadowOf(login.get()).resultCode)
                Ui.waitForText("Hello carol")

                login.pause().resume()
                repeat(10) { Ui.step() }
                assertNull(shadowOf(login.get()).nextStartedActivity)
                Ui.waitForText("Hello carol")
            }

            main.resume()
            Ui.waitUntil("carol logged in") { app.appBarViewModel.isLogin.value && app.appBarViewModel.username.value == "carol" }
        }
    }

    // J8: the account menu shows dave's header from the visitor menu, and its link opens his profile; a
    // visitor menu that cannot be had shows its error.
    @Test
    fun accountMenuShowsTheUserAndOpensTheProfile() {
        Ui.signIn("dave")
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            openMenu()
            Ui.forumDown {
                Ui.click("Hello dave")
                Ui.waitForText("Couldn't connect to server")
            }
            controller.get().onBackPressed()
            Ui.openMenu()
            Ui.click("Hello dave")
            Ui.waitForText("Reaction score")
            Ui.tap("Reaction score")
            Ui.waitForText("Follow")
        }
    }

    // J20: the inbox and notification badges follow the counts in the forum's pages.
    @Test
    fun badgesFollowTheForumCounts() {
        val forum = TestForum.server.state()
        synchronized(forum) {
            val heidi = forum.userByName("heidi")
            forum.conversations.values.take(2).forEach { it.unreadFor.add(heidi.id) }
            repeat(3) { forum.alert(heidi, forum.userByName("alice"), "mentioned you.") }
        }
        Ui.signIn("heidi")
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            Ui.waitForText("Hardware")
            Ui.waitUntil("badges 2 and 3") { app.appBarViewModel.inboxBadgeCount.value == 2 && app.appBarViewModel.notificationBadgeCount.value == 3 }
            assertTrue(Ui.texts().containsAll(listOf("2", "3")))

            synchronized(forum) {
                val heidi = forum.userByName("heidi")
                forum.conversations.values.forEach { it.unreadFor.remove(heidi.id) }
                forum.alert(heidi, forum.userByName("bob"), "replied.")
            }
            Ui.click("Hardware")
            Ui.waitUntil("badges 0 and 4") { app.appBarViewModel.inboxBadgeCount.value == 0 && app.appBarViewModel.notificationBadgeCount.value == 4 }
            Ui.waitForText("4")
        }
    }

    // J21: each menu item and the search button go where their labels say; the bar moves to the
    // bottom when the setting says so and hides while a page scrolls down.
    @Test
    fun appBarMenuItemsAndPosition() {
        Ui.signIn("frank")
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            Ui.waitForText("Hardware")
            Ui.click("Hardware")
            for ((item, shown) in listOf("Settings" to "App bar position", "History" to "No reading history yet",
                    "Inbox" to "Chat 4", "Profile" to "Notifications", "Search Context" to "Keywords", "Search" to "Keywords")) {
                if (item != "Search") Ui.openMenu()
                Ui.click(item)
                Ui.waitUntil(shown) { (Ui.texts() + Ui.viewTexts()).contains(shown) }
                Ui.click("Back")
                Ui.waitForText("Threads: 1  Messages: 3")
            }

            val topY = Ui.top("More")
            Ui.openMenu()
            Ui.click("Settings")
            Ui.waitForText("App bar position")
            Ui.click("Bottom")
            Ui.click("Back")
            Ui.waitForText("Threads: 1  Messages: 3")
            assertTrue(Ui.top("More") > topY + 200)

            // A thread's page at the bottom bar: scrolling down slides the bar out (auto-hide is on by default).
            Ui.click("Intel")
            Ui.waitUntil("New Intel chips") { Ui.viewTexts().any { it.contains("New Intel chips") } }
            Ui.clickView("New Intel chips")
            Ui.waitUntil("the page") { Ui.views<NestedWebView>().isNotEmpty() && Ui.views(R.id.bottom_container).any { it.isShown && it.height > 0 } }
            Ui.views<NestedWebView>().last().scrollTo(0, 20)
            Ui.step()
            assertEquals(20f, Ui.views(R.id.bottom_container).first { it.isShown }.translationY)
        }
    }

    // J22: "About" opens the feedback dialog; the stand-in records name, e-mail and comment and
    // "Sent" shows; when the form is refused no "Sent" shows and the dialog stays.
    @Test
    fun feedbackIsPostedAndSentOnlyWhenAccepted() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            openMenu()
            Ui.click("About")
            Ui.waitUntil("feedback dialog") { "Send" in Ui.viewTexts() }
            Ui.typeView("Name", "Tester")
            Ui.typeView("Email", "tester@example.org")
            Ui.typeView("Comment", "Refused comment")
            val url = System.getProperty("vozvn.feedback_url")
            System.setProperty("vozvn.feedback_url", TestForum.server.baseUrl() + "/forms/none")
            try {
                Ui.clickView("Send")
                repeat(50) { Ui.step() }
            } finally {
                System.setProperty("vozvn.feedback_url", url)
            }
            assertFalse(ShadowToast.showedToast("Sent"))
            assertTrue("Send" in Ui.viewTexts())

            Ui.typeView("Comment", "Nice app")
            Ui.clickView("Send")
            Ui.waitUntil("Sent") { ShadowToast.showedToast("Sent") }
            assertTrue(TestForum.server.feedback().any {
                it["name"] == "Tester" && it["email"] == "tester@example.org" && it["comment"] == "Nice app"
            })
            assertFalse("Send" in Ui.viewTexts())
        }
    }
}
