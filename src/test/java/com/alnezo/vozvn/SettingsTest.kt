/*
 * Robolectric tests that drive the settings screen through the shared Ui helper: each signs in,
 * starts MainActivity, opens Settings from the app bar's dropdown, then acts on Compose nodes and
 * view-based dialogs. The first test changes every setting, checks what lands in the
 * "SettingsPreferences" file, and starts a second activity to see the values read back. The second
 * switches the test server's latestVersion to get both answers of the update check. The third
 * adds, previews, enables and deletes emoji sources served by the test server.
 */
package com.alnezo.vozvn

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.alnezo.vozvn.activity.FolderPickerActivity
import com.alnezo.vozvn.activity.MainActivity
import forum.TestForum
import java.io.ByteArrayOutputStream
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The assertions below read this file directly, so the key names they check must match the
     * ones the settings screen writes.
     */
    private val prefs get() = app.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)

    /**
     * Waits for the home list first so the dropdown toggle acts on a loaded screen, and returns
     * only once the Settings screen shows "Appearance".
     */
    private fun openSettings() {
        Ui.waitForText("Computers")
        // What the app bar's account button does (the home bar shows no such button yet).
        (app as MainApplication).appBarViewModel.toggleDropDownExpand()
        Ui.waitForText("Settings")
        Ui.click("Settings")
        Ui.waitForText("Appearance")
    }

    /**
     * Callers use this right after the click that opens a dialog, so the latest dialog is the one
     * just shown.
     */
    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Takes the first node matching predicate that also has a click action; if none matches, first
     * throws. Unlike Ui.click it runs only one short step afterwards.
     */
    private fun clickNode(predicate: (androidx.compose.ui.semantics.SemanticsNode) -> Boolean) {
        val node = Ui.nodes().first { predicate(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        Ui.step()
    }

    /**
     * Tests index into this list, so its order is the order in which Ui.nodes returns the
     * switches.
     */
    private fun toggles() = Ui.nodes().filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }

    // J23: every setting is stored under its key and read back on the next start; the language and
    // dark mode are applied; the save folder comes back from FolderPickerActivity; an empty device
    // name is refused.
    @Test
    fun settingsAreStoredAppliedAndReadBack() {
        Ui.signIn("dave")
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            openSettings()
            Ui.click("Tiếng Việt")
            Ui.click("Dark")
            Ui.click("Normal")
            Ui.click("Off")
            Ui.click("Bottom")
            // The stored tag "vi" must also reach LocaleManager, so the test waits for it there.
            Ui.waitUntil("locale applied") {
                app.getSystemService(LocaleManager::class.java).applicationLocales.toLanguageTags() == "vi"
            }

            // Device name: an empty name is refused, a new one is kept.
            Ui.click(prefs.getString("deviceName", "Android")!!)
            val dialog = latestDialog()
            // Whitespace only counts as empty: the toast shows and the dialog stays open.
            dialog.findViewById<EditText>(R.id.name).setText("  ")
            dialog.findViewById<View>(R.id.ok_button).performClick()
            Ui.step()
            assertEquals("The device name must not be empty", ShadowToast.getTextOfLatestToast())
            assertTrue(dialog.isShowing)
            dialog.findViewById<EditText>(R.id.name).setText("Test Phone")
            dialog.findViewById<View>(R.id.ok_button).performClick()
            Ui.waitForText("Test Phone")

            // The folder: MainActivity starts FolderPickerActivity, which asks Android for a tree.
            Ui.click(Ui.texts().first { it.startsWith("/") })
            val main = shadowOf(controller.get())
            // The intent MainActivity started for a result; the picker is then built from it.
            val pickerIntent = main.nextStartedActivityForResult
            assertEquals(FolderPickerActivity::class.java.name, pickerIntent.intent.component?.className)
            Robolectric.buildActivity(FolderPickerActivity::class.java, pickerIntent.intent).setup().use { picker ->
                val treeRequest = shadowOf(picker.get()).nextStartedActivityForResult
                assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, treeRequest.intent.action)
                // The tree id decodes to primary:DCIM/Voz; the checks expect "/DCIM/Voz" on screen
                // and "DCIM/Voz" stored under savedir.
                val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADCIM%2FVoz")
                shadowOf(picker.get()).receiveResult(treeRequest.intent, Activity.RESULT_OK, Intent().setData(tree))
                assertTrue(picker.get().isFinishing)
                // The two activities are built separately, so the test carries the picker's result
                // code and data to MainActivity itself.
                val result = shadowOf(picker.get())
                main.receiveResult(pickerIntent.intent, result.resultCode, result.resultIntent)
            }
            Ui.waitForText("/DCIM/Voz")

            // Signature off hides the device name.
            clickNode { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            Ui.waitUntil("signature off") { "Test Phone" !in Ui.texts() }
        }

        // Each value is what the clicks above store; a missing key reads as null and fails with
        // the key as its message.
        for ((key, value) in mapOf("language" to "vi", "darkMode" to "DARK", "IMAGE_GESTURE" to "mode2",
            "hideappbar" to "mode2", "isAppbarPositionTop" to "bottom", "savedir" to "DCIM/Voz", "deviceName" to "Test Phone")) {
            assertEquals(key, value, prefs.getString(key, null))
        }
        // Default true, so a missing key also fails.
        assertFalse(prefs.getBoolean("sendWithSignature", true))

        // The next start reads them back.
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            openSettings()
            Ui.waitForText("/DCIM/Voz")
            // "bottom" stored under isAppbarPositionTop must read back as false.
            assertFalse((app as MainApplication).appBarViewModel.isAppbarPositionTop)
            assertTrue("Test Phone" !in Ui.texts())
            assertEquals(ToggleableState.Off, toggles().first().config[SemanticsProperties.ToggleableState])
        }
    }

    // J24: the version row (1.2.3) reads the update file: a newer patch offers the update, the same
    // version is up to date.
    @Test
    fun versionRowChecksForAnUpdate() {
        // The server state is shared with the server's threads, so every read and write holds its
        // lock.
        val state = TestForum.server.state()
        // Saved so the finally block can restore it for other tests.
        val latest = synchronized(state) { state.latestVersion }
        Ui.signIn("dave")
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            openSettings()
            try {
                // 1.2.9 is a newer patch than 1.2.3 and shows the OK (update) button; 1.2.3 equals
                // the current version and hides it.
                for ((version, title) in listOf("1.2.9" to "A new version is available", "1.2.3" to "You are up to date")) {
                    synchronized(state) { state.latestVersion = version }
                    Ui.click("Current version: 1.2.3")
                    Ui.waitUntil("update dialog for $version") {
                        // The check finishes after a network call, so the test polls the latest
                        // dialog's title; no dialog may be shown yet, hence the null-safe calls.
                        ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.title)?.text == title
                    }
                    val dialog = latestDialog()
                    assertEquals(if (version == "1.2.9") View.VISIBLE else View.GONE, dialog.findViewById<View>(R.id.ok_button).visibility)
                    // The dialog is closed before the next round so the next title check sees the
                    // new dialog.
                    dialog.findViewById<View>(R.id.cancel_button).performClick()
                    Ui.step()
                }
            } finally {
                synchronized(state) { state.latestVersion = latest }
            }
        }
    }

    // J25: the bundled source is there on first start; a source is added from a URL (an invalid URL
    // and a file that is no emoji source are refused), previewed, disabled and deleted.
    @Test
    fun emojiSourcesAreListedAddedPreviewedToggledAndDeleted() {
        Ui.signIn("dave")
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            openSettings()
            Ui.click("Emoji")
            // The bundled source with its count of 8 is listed on first start.
            Ui.waitForText("Default\nTotal: 8")

            // Waits for the dialog to close whether the URL was taken or refused.
            fun add(url: String) {
                Ui.click("Add")
                val dialog = latestDialog()
                dialog.findViewById<EditText>(R.id.name).setText(url)
                dialog.findViewById<View>(R.id.ok_button).performClick()
                Ui.waitUntil("add dialog closed") { !dialog.isShowing }
            }
            for (refused in listOf("not a url", TestForum.server.updateUrl())) {
                ShadowToast.reset()
                add(refused)
                // Toasts were reset first, so any toast now is this refusal; the list must still
                // hold one source.
                Ui.waitUntil("$refused refused") { ShadowToast.getTextOfLatestToast() != null }
                assertEquals(1, Ui.texts().count { it.contains("Total:") })
            }

            add(TestForum.server.emojiUrl())
            // The count of the new source is not fixed by the test, so only the prefix is matched.
            Ui.waitUntil("Faces listed") { Ui.texts().any { it.startsWith("Faces\nTotal: ") } }

            // No text equals this exactly, so Ui.click falls back to the first text that contains
            // it.
            Ui.click("Faces\nTotal: ")
            Ui.waitUntil("preview") { "Faces" in Ui.texts() && "OK" in Ui.texts() }
            Ui.click("OK")
            Ui.waitUntil("preview closed") { "Faces" !in Ui.texts() }

            // Enabled in the database: the screen opened again shows it on.
            clickNode { it.id == toggles()[1].id }
            Ui.step(200)
            controller.get().onBackPressedDispatcher.onBackPressed()
            Ui.waitForText("Appearance")
            Ui.click("Emoji")
            Ui.waitUntil("Faces listed on") { toggles().size == 2 && toggles()[1].config[SemanticsProperties.ToggleableState] == ToggleableState.On }
            // After Faces is switched on, the check expects the default source off.
            assertEquals(ToggleableState.Off, toggles()[0].config[SemanticsProperties.ToggleableState])

            // The default source's delete button is disabled; Faces' deletes it after the confirmation.
            assertTrue(Ui.nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Delete") }
                .parent!!.config.contains(SemanticsProperties.Disabled))
            // Index 1 is Faces' delete button; the positive button of the confirmation dialog
            // deletes it.
            Ui.clickNth("Delete", 1)
            (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            Ui.waitUntil("Faces deleted") { Ui.texts().none { it.startsWith("Faces") } }
            assertTrue(Ui.texts().contains("Default\nTotal: 8"))
        }
    }
}
