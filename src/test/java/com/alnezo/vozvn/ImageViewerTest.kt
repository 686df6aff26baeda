package com.alnezo.vozvn

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import coil3.SingletonImageLoader
import com.alnezo.vozvn.activity.MainActivity
import com.alnezo.vozvn.ui.components.NestedWebView
import forum.TestForum
import java.io.ByteArrayOutputStream
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J15 on "Long discussion", whose first page shows three gallery images (a PNG picture, a PNG attachment, a GIF). */
@RunWith(AppTestRunner::class)
class ImageViewerTest {
    private val base get() = TestForum.server.baseUrl()
    private val app get() = RuntimeEnvironment.getApplication()

    /** The device's MediaStore: rows as inserted and the bytes written to each; like Android it refuses folders outside DCIM and Pictures. */
    class Media : ContentProvider() {
        val rows = mutableListOf<Pair<ContentValues, ByteArrayOutputStream>>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val top = values!!.getAsString(MediaStore.Images.Media.RELATIVE_PATH).substringBefore("/")
            require(top == "DCIM" || top == "Pictures") { "Primary directory $top not allowed for $uri" }
            val bytes = ByteArrayOutputStream().also { rows += values to it }
            return ContentUris.withAppendedId(uri, rows.size.toLong()).also { shadowOf(context!!.contentResolver).registerOutputStream(it, bytes) }
        }
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    private fun prefs() = app.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)

    /** A tap on the page, as assets/css/script.txt turns it into a URL under the page's base address. */
    private fun tap(page: WebView, path: String) {
        page.webViewClient.shouldOverrideUrlLoading(page, Ui.request(base + path))
        Ui.step()
    }

    private fun openLongDiscussion(): WebView {
        Ui.waitForText("Main Hall", 60000)
        Ui.waitUntil("Chit-chat") {
            Ui.texts().contains("Chit-chat").also { shown ->
                if (!shown) Ui.nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                    .forEach { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 300f) }
            }
        }
        Ui.click("Chit-chat")
        Ui.waitUntil("the thread in the list") { Ui.viewTexts().any { it.contains("Long discussion") } }
        // The list may still be replaced by its second load: tap the row again until the thread opens.
        fun opened() = Ui.views<NestedWebView>().lastOrNull()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("Post 10 of Long discussion") } == true
        for (attempt in 1..3) {
            if (!opened()) runCatching { Ui.clickView("Long discussion") }
            runCatching { Ui.waitUntil("the first page", 10000) { opened() } }
        }
        Ui.waitUntil("the first page") { opened() }
        Ui.step(200)
        return Ui.views<NestedWebView>().last()
    }

    /** Waits until the viewer has loaded [url] (Coil's disk cache holds it), then taps save. */
    private fun save(url: String) {
        val cache = SingletonImageLoader.get(app).diskCache!!
        Ui.waitUntil("$url loaded") { cache.openSnapshot(url)?.use { true } == true }
        Ui.click("save")
    }

    // A tapped post image opens the viewer at that image; saving writes its bytes into the chosen folder with
    // the type its bytes have, and the next image is one swipe away. The avatar opens alone (here in the
    // second gesture mode), and a folder MediaStore refuses is reported.
    @Test
    fun postImagesAndAvatarAreShownAndSaved() {
        val media = Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        SingletonImageLoader.get(app).diskCache!!.clear()
        prefs().edit().putString("savedir", "Pictures/j15").commit()
        val thumb = synchronized(TestForum.server.state()) {
            TestForum.server.state().threads.values.first { it.title == "Long discussion" }.postIds[2]
        }.let { "/data/attachments/$it-thumb.png" }
        Robolectric.buildActivity(MainActivity::class.java).setup().use { activity ->
            val page = openLongDiscussion()
            tap(page, "/js-lbImage/1")
            for ((path, type) in listOf(thumb to "png", "/data/img/long-5" to "gif")) {
                if (path != thumb) {
                    Ui.nodes().first { it.config.getOrNull(SemanticsActions.PageRight) != null }
                        .config[SemanticsActions.PageRight].action!!.invoke()
                    repeat(50) { Ui.step() }
                }
                val toasts = ShadowToast.shownToastCount()
                save(base + path)
                Ui.waitUntil("the saved toast") { ShadowToast.shownToastCount() > toasts }
                val (row, bytes) = media.rows.last()
                assertEquals(if (type == "png") 1 else 2, media.rows.size)
                assertArrayEquals(row.toString(), URL(base + path).readBytes(), bytes.toByteArray())
                assertEquals("Pictures/j15", row.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
                assertEquals("image/$type", row.getAsString(MediaStore.Images.Media.MIME_TYPE))
                assertEquals("Image saved to /Pictures/j15/" + row.getAsString(MediaStore.Images.Media.DISPLAY_NAME), ShadowToast.getTextOfLatestToast())
            }
            assertFalse("Sample Image" in Ui.texts()) // the first gesture mode: ImageTransformer, not ZoomableImage

            activity.get().onBackPressedDispatcher.onBackPressed()
            Ui.waitForText("1 / 3")
            prefs().edit().putString("savedir", "Download/j15").putString("IMAGE_GESTURE", "mode2").commit()
            tap(page, "/PLS_OPEN_IMAGEVIEWER_4_AVATAR/$base/data/avatars/m/1.png")
            Ui.waitForText("Sample Image")
            save("$base/data/avatars/m/1.png")
            Ui.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast()?.startsWith("Cannot save to Download/j15: Primary directory Download") == true }
            assertEquals(2, media.rows.size)
        }
    }
}
