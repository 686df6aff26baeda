package com.alnezo.vozvn

import com.alnezo.vozvn.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class StartTest {
    // J2: the home screen lists the forum's groups and forums; when the forum cannot be reached the
    // error shows, and retry loads the list once it can.
    @Test
    fun homeListsGroupsAndForumsAndRetriesAfterAnError() {
        val base = System.getProperty("vozvn.base_url")
        System.setProperty("vozvn.base_url", "http://localhost:1")
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            Ui.waitForText("Try again")
            System.setProperty("vozvn.base_url", base)
            Ui.click("Try again")
            Ui.waitForText("Computers")
            val texts = Ui.texts()
            for (shown in listOf("Announcements", "Hardware", "GPU and Monitors", "Threads: 4  Messages: 11")) {
                assert(shown in texts) { "$shown not in $texts" }
            }
        }
    }
}
