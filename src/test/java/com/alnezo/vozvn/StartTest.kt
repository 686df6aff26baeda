package com.alnezo.vozvn

import android.app.LocaleManager
import android.app.UiModeManager
import android.content.Context
import android.os.Build
import com.alnezo.vozvn.activity.MainActivity
import com.alnezo.vozvn.data.db.LoginDaoModel
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import com.alnezo.vozvn.di.DatabaseModule
import com.alnezo.vozvn.util.WebViewPool
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class StartTest {
    // J1: the saved language, dark mode and app-bar settings are applied on start, the device name is
    // written when absent, and the saved login (row in LOGIN, its id in pref CUL) is restored and greeted.
    @Test
    fun savedSettingsAndLoginAreAppliedOnStart() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val loginDao = DatabaseModule.provideDatabase(app).getLogin()
        val crawl = CrawlDataSource(app)
        val id = runBlocking {
            val (_, guest) = crawl.getLoginCookie("/login")
            loginDao.addUserAccount(crawl.payloadLogin("/login/login", "dave", "dave123", guest).second as LoginDaoModel)
        }
        app.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE).edit()
            .putString("language", "vi").putString("darkMode", "DARK").putString("hideappbar", "mode2")
            .putString("isAppbarPositionTop", "bottom").putString("CUL", id.toString()).commit()
        // Robolectric creates MainApplication (and with it Hilt's AppBarViewModel) before this body
        // runs, so the two steps of the start that read the saved state there run again now, as the
        // next process start runs them: MainApplication.onCreate (its injection is done once) and
        // AppBarViewModel built as Hilt builds it, whose init restores the saved login.
        app.onCreate()
        val appBar = AppBarViewModel(crawl, loginDao, app)
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            Ui.waitUntil("the saved login restored") { appBar.isLogin.value && ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Hello dave", ShadowToast.getTextOfLatestToast())
            Ui.waitForText("Computers")
            assertEquals("dave", appBar.username.value)
            assertEquals(false, appBar.isAppbarPositionTop)
            assertEquals(false, WebViewPool.getInstance().hideOnScroll)
            assertEquals("vi", app.getSystemService(LocaleManager::class.java).applicationLocales.toLanguageTags())
            assertEquals(UiModeManager.MODE_NIGHT_YES, shadowOf(app.getSystemService(UiModeManager::class.java)).applicationNightMode)
            val prefs = app.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)
            assertEquals("${Build.MANUFACTURER} ${Build.MODEL}", prefs.getString("deviceName", null))
        }
    }

    // J2: the home screen lists the forum's groups and forums; when the forum cannot be reached the
    // error shows, and retry loads the list once it can.
    @Test
    fun homeListsGroupsAndForumsAndRetriesAfterAnError() {
        Ui.forumDown { Robolectric.buildActivity(MainActivity::class.java).setup().also { Ui.waitForText("Try again") } }.use {
            Ui.click("Try again")
            Ui.waitForText("Computers")
            val texts = Ui.texts()
            for (shown in listOf("Announcements", "Hardware", "GPU and Monitors", "Threads: 4  Messages: 11")) {
                assert(shown in texts) { "$shown not in $texts" }
            }
        }
    }
}
