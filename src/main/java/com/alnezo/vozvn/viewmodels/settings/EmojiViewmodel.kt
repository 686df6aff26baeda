/*
 * Keeps the emoji library behind the emoji settings screen and publishes it as StateFlows. On
 * creation it loads a bundled JSON asset into the database and then reads every source with its
 * emojis into the list flow. Bundled and downloaded JSON both go through
 * validateJsonAndAddToLibrary, which inserts an unknown source with its emojis, or replaces the
 * stored emojis when the incoming version is higher. Toggling and deleting write to the DAO first
 * and then patch the in-memory list. Adding from a link refetches the whole list only after the
 * download and import finish.
 */
package com.alnezo.vozvn.viewmodels.settings

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnezo.vozvn.R
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.db.EmojiListDao
import com.alnezo.vozvn.data.db.EmojiSourceDao
import com.alnezo.vozvn.data.models.emoji.EmojiListModel
import com.alnezo.vozvn.data.models.emoji.EmojiResponse
import com.alnezo.vozvn.data.models.emoji.EmojiSourceModel
import com.alnezo.vozvn.data.models.emoji.EmojiSourceWithEmojis
import com.alnezo.vozvn.data.models.emoji.JsonParser
import com.alnezo.vozvn.ui.components.DialogHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

@HiltViewModel
class EmojiViewmodel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val emojiSourceDao: EmojiSourceDao,
    private val emojiListDao: EmojiListDao,
) : ViewModel() {
    /**
     * Never mutated in place; each change assigns a new list, so collectors see every update.
     */
    private val _allSourcesWithEmojis = MutableStateFlow<List<EmojiSourceWithEmojis>>(emptyList())
    val allSourcesWithEmojis: StateFlow<List<EmojiSourceWithEmojis>> = _allSourcesWithEmojis

    /**
     * Holds the source shown in the preview sheet. It is null when no source has been picked.
     */
    private val _dataEmojiSheet = MutableStateFlow<EmojiSourceWithEmojis?>(null)
    val dataEmojiSheet: StateFlow<EmojiSourceWithEmojis?> = _dataEmojiSheet

    /**
     * Holds whether the preview dialog is visible. It is exposed read-only through isDialog().
     */
    private val _isDialog = MutableStateFlow(false)

    init {
        printLog("Emoji viewmodel: Initialize")
        // The seeding must finish before the load, so the first list already contains the bundled
        // source.
        viewModelScope.launch {
            defaultJSON()
            loadAllSourcesWithEmojis()
        }
    }

    fun isDialog(): StateFlow<Boolean> {
        return _isDialog
    }

    /**
     * Replaces the flow value with a fresh database read. Init calls it after seeding, and the add
     * dialog calls it after a successful fetch.
     */
    suspend fun loadAllSourcesWithEmojis() {
        val result = emojiSourceDao.getAllSourcesWithEmojis()
        _allSourcesWithEmojis.value = result
    }

    /**
     * With the default setActive of false, the bundled source is stored as inactive.
     */
    private suspend fun defaultJSON(path: String = "default_emoji/emoji_voz.json", setActive: Boolean = false) {
        val jsonString = withContext(Dispatchers.IO) {
            context.assets.open(path).bufferedReader().use { it.readText() }
        }
        validateJsonAndAddToLibrary(jsonString, setActive)
    }

    private suspend fun validateJsonAndAddToLibrary(jsonString: String, setActive: Boolean = false) {
        try {
            val json = JsonParser.instance
            val data: EmojiResponse = json.decodeFromString(EmojiResponse.serializer(), jsonString)
            // Sources are matched by name only, so a second JSON with the same sourceName never
            // creates a duplicate source.
            val existingSource = emojiSourceDao.getSourceByName(data.emoji_source.sourceName)
            if (existingSource == null) {
                val source =
                    EmojiSourceModel(
                        sourceName = data.emoji_source.sourceName,
                        sourceURL = data.emoji_source.sourceURL,
                        version = data.emoji_source.version,
                        emojiClassName = data.emoji_source.emojiClassName,
                        imageHeader = data.emoji_source.imageHeader,
                        isDefault = data.emoji_source.isDefault,
                        isUnicode = data.emoji_source.isUnicode,
                        isActive = setActive,
                        lastUpdated = Date(),
                    )
                // The returned row id is narrowed to Int for sourceID.
                val sourceId = emojiSourceDao.addEmojiSource(source)
                // Each emoji is tied to the id of the source row that was just inserted.
                val emojis =
                    data.emojis.map {
                        EmojiListModel(
                            emojiURL = it.emoji_url,
                            emojiALT = it.emoji_alt,
                            emojiName = it.emoji_name,
                            unicode = it.unicode,
                            sourceID = sourceId.toInt(),
                        )
                    }
                emojiListDao.addEmojis(emojis)
            } else {
                // The stored data is replaced only when the incoming version is strictly higher.
                // For example, stored 2 with incoming 3 replaces it, while incoming 2 or 1 changes
                // nothing. The old emojis are deleted first so they do not remain beside the new
                // ones, and copy keeps isActive and the other stored fields.
                if (existingSource.version < data.emoji_source.version) {
                    // Delete all emoji relative of source
                    emojiListDao.deleteBySourceId(existingSource.id)
                    // Update Source
                    emojiSourceDao.updateSource(
                        existingSource.copy(
                            lastUpdated = Date(),
                            version = data.emoji_source.version,
                        ),
                    )
                    // Add New emoji
                    val emojis =
                        data.emojis.map {
                            EmojiListModel(
                                emojiURL = it.emoji_url,
                                emojiALT = it.emoji_alt,
                                emojiName = it.emoji_name,
                                unicode = it.unicode,
                                sourceID = existingSource.id,
                            )
                        }
                    emojiListDao.addEmojis(emojis)
                }
            }
        } catch (e: Exception) {
            // Parse errors and DAO errors both end here. A null message is shown as the text
            // "null".
            showToast(context, e.message.toString())
            printLog("Exception: ${e.message}")
        }
    }

    /**
     * Opens the page in a Custom Tab with the page title shown.
     */
    private fun openBrowser(url: String, context: Context) {
        val uri = Uri.parse(url)
        val customTabsIntent = CustomTabsIntent.Builder()
            .setShowTitle(true)
            .build()
        customTabsIntent.launchUrl(context, uri)
    }

    /**
     * Sets the sheet contents and visibility together. Passing false and null closes and clears
     * the dialog.
     */
    fun toggleDialogEmojiPreview(value: Boolean, item: EmojiSourceWithEmojis?) {
        _dataEmojiSheet.value = item
        _isDialog.value = value
    }

    /**
     * Only the entry whose id matches gets a copied source with the new flag. All other entries
     * keep their existing instances.
     */
    fun updateSourceActive(sourceID: Int, value: Boolean) {
        viewModelScope.launch {
            emojiSourceDao.updateActive(sourceID, value)
            _allSourcesWithEmojis.value = _allSourcesWithEmojis.value.map {
                if (it.source.id == sourceID) {
                    it.copy(source = it.source.copy(isActive = value))
                } else {
                    it
                }
            }
        }
    }

    /**
     * After the row is deleted, the entry is removed from the cached list by id without re-reading
     * the database.
     */
    fun deleteEmoji(sourceID: Int) {
        viewModelScope.launch {
            emojiSourceDao.deleteSource(sourceID)
            _allSourcesWithEmojis.value = _allSourcesWithEmojis.value.filter { it.source.id != sourceID }
        }
    }

    suspend fun fetchData(url: String) {
        // Point the site link at the static host that serves the emoji JSON
        val changeUrl = url.replace("app-site.example/", "emoji-mirror.example/web_voz_intro/")
        // A new client is built on each call, with 30-second connect and read timeouts.
        val client =
            OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()

        val request =
            Request.Builder()
                .url(changeUrl)
                .build()

        // execute() blocks, so it runs on IO, and use closes the response when the block ends.
        withContext(Dispatchers.IO) {
            client.newCall(request).execute().use { response ->
                if (response.code != 200) {
                    // Any code other than 200, even another 2xx, only shows the status code, and
                    // nothing is stored.
                    showToast(context, context.getString(R.string.error_status_code, "${response.code}"))
                } else {
                    // A missing body becomes an empty string. Decoding then fails, and the catch
                    // in validateJsonAndAddToLibrary reports it.
                    val out = response.body?.string() ?: ""
                    validateJsonAndAddToLibrary(out)
                    printLog(out)
                }
            }
        }
    }

    /**
     * Toasts must be shown on the main thread, so this switches to Main and can be called from IO
     * code.
     */
    suspend fun showToast(context: Context, message: String) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Shows the add-emoji dialog through DialogHelper. The library button opens the web list of
     * emoji sets, and confirm downloads the entered link.
     */
    fun toggleDialogAddEmoji(context: Context) {
        DialogHelper.showAddEmoji(
            WeakReference(context),
            libraryOnClick = {
                openBrowser("https://emoji-mirror.example/web_voz_intro/#emojiLibrary", context)
            },
            onClickConfirm = { url: String, progress: FrameLayout, dialog: AlertDialog ->
                viewModelScope.launch {
                    // Exceptions from fetchData, such as network failures from execute(), are
                    // rethrown by await() and shown as a toast.
                    try {
                        val emoji =
                            async(SupervisorJob()) {
                                fetchData(url)
                            }
                        emoji.await()
                        // The list is reloaded only when the fetch completed without throwing.
                        loadAllSourcesWithEmojis()
                    } catch (e: Exception) {
                        showToast(context, e.message.toString())
                    } finally {
                        // The progress view is hidden and the dialog dismissed on both success and
                        // failure.
                        progress.visibility = View.GONE
                        dialog.dismiss()
                    }
                }
            },
        )
    }
}
