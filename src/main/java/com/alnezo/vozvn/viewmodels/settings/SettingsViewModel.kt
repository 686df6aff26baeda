/*
 * Holds the app's user settings as state flows, loads each one from the "SettingsPreferences" file
 * when the view model is built, and writes each choice back when the UI selects a new one. The
 * selector methods update a flow and then save its key in a viewModelScope coroutine. Some of them
 * also notify other parts: an AppEvent for language and dark mode, WebViewPool for appbar hiding,
 * and AppBarViewModel for appbar position. The update check fetches JSON over HTTP, compares its
 * version with the installed versionName and reports the outcome through a callback, which
 * showDialogUpdate can turn into a dialog.
 */
package com.alnezo.vozvn.viewmodels.settings

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnezo.vozvn.R
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.ui.components.DialogHelper
import com.alnezo.vozvn.util.AppbarPosition
import com.alnezo.vozvn.util.AutoHideAppbar
import com.alnezo.vozvn.util.CONSTANT
import com.alnezo.vozvn.util.DarkModeOption
import com.alnezo.vozvn.util.ImageGesture
import com.alnezo.vozvn.util.LanguageOption
import com.alnezo.vozvn.util.WebViewPool
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Hilt builds this with the application context, so the stored context is not tied to any screen.
 * Screen contexts are passed separately to checkForUpdate and showDialogUpdate.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    val appBarViewModel: AppBarViewModel
) : ViewModel() {
    /**
     * True while an update check runs. Only setLoadingValue sets it, and only the finally block of
     * checkForUpdate clears it.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> get() = _isLoading

    /**
     * This flow has no replay and no buffer. An event emitted while nothing collects is dropped,
     * and emit suspends until the current collectors take it.
     */
    private val _appEventTrigger = MutableSharedFlow<AppEvent>()
    val appEventTrigger: SharedFlow<AppEvent> get() = _appEventTrigger

    private val _selectedLanguage = MutableStateFlow(LanguageOption.en)
    val selectedLanguage: StateFlow<LanguageOption> get() = _selectedLanguage

    private val _selectedMode = MutableStateFlow(DarkModeOption.AUTO)
    val selectedMode: StateFlow<DarkModeOption> get() = _selectedMode

    private val _dirLocation = MutableStateFlow<String?>(null)
    val dirLocation: StateFlow<String?> get() = _dirLocation

    private val _imageGesture = MutableStateFlow(ImageGesture.mode1)
    val imageGesture: StateFlow<ImageGesture> get() = _imageGesture

    private val _autoHideAppbar = MutableStateFlow(AutoHideAppbar.mode1)
    val autoHideAppbar: StateFlow<AutoHideAppbar> get() = _autoHideAppbar

    private val _appbarPosition = MutableStateFlow(AppbarPosition.top)
    val appbarPosition: StateFlow<AppbarPosition> get() = _appbarPosition

    /**
     * This flow and sendWithSignature are exposed as MutableStateFlow, so a direct write from
     * outside changes the shown value without saving it. setDeviceName and setSendWithSignature
     * are the paths that also persist the value.
     */
    private val _deviceName = MutableStateFlow<String?>(null)
    val deviceName: MutableStateFlow<String?> get() = _deviceName

    private val _sendWithSignature = MutableStateFlow(false)
    val sendWithSignature: MutableStateFlow<Boolean> get() = _sendWithSignature

    private val _currentVersion = MutableStateFlow("")
    val currentVersion: StateFlow<String> get() = _currentVersion

    /**
     * This is declared above init because property initializers and init blocks run in source
     * order, and init reads this field.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)

    init {
        printLog("Init Settings Viewmodel")
        // Each stored string is matched to an enum constant by its exact name. When the key has
        // never been written, the constant's own name is the default.
        _selectedLanguage.value = LanguageOption.valueOf(
            sharedPreferences.getString("language", LanguageOption.en.name) ?: LanguageOption.en.name
        )
        _autoHideAppbar.value = AutoHideAppbar.valueOf(
           sharedPreferences.getString("hideappbar", AutoHideAppbar.mode1.name) ?: AutoHideAppbar.mode1.name
        )
        _appbarPosition.value = AppbarPosition.valueOf(
            sharedPreferences.getString("isAppbarPositionTop", AppbarPosition.top.name).toString()
        )

        // Any stored text that is not a DarkModeOption name falls back to AUTO instead of
        // throwing.
        val darkModeString = sharedPreferences.getString("darkMode", DarkModeOption.AUTO.name) ?: DarkModeOption.AUTO.name
        _selectedMode.value = try {
            DarkModeOption.valueOf(darkModeString)
        } catch (e: Exception) {
            DarkModeOption.AUTO
        }
        _imageGesture.value = ImageGesture.valueOf(
            sharedPreferences.getString("IMAGE_GESTURE",ImageGesture.mode1.name) ?: ImageGesture.mode1.name
        )
        _deviceName.value = sharedPreferences.getString("deviceName","Android")
        _sendWithSignature.value =  sharedPreferences.getBoolean("sendWithSignature",true)
        // Both an empty string and the text "null" count as unset. In that case the default is
        // Pictures/voz under public storage, stored relative to the external storage root as
        // "Pictures/voz", so dirLocation becomes "/Pictures/voz".
        val oldDir = sharedPreferences.getString("savedir",null)
        if(oldDir.isNullOrEmpty() || oldDir == "null"){
            val defaultDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"voz")
            updateURIDir(defaultDir.toRelativeString(Environment.getExternalStorageDirectory()))
        }else{
            _dirLocation.value = "/$oldDir"
        }

        // versionName may be null, and this line falls back to "Unknown" in that case.
        _currentVersion.value = getAppVersion(context) ?: "Unknown"
    }

    /**
     * Reads the versionName of this app's own package with no flags. A failed package lookup is
     * caught and reported as "Unknown".
     */
    fun getAppVersion(context: Context): String? {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "Unknown"
        }
    }
    /**
     * The flow changes at once for the UI. Saving and the LanguageChanged event happen afterwards
     * in the coroutine, and the event is emitted only after the new value has been handed to
     * SharedPreferences.
     */
    fun onLanguageSelected(language: LanguageOption) {
        _selectedLanguage.value = language
        viewModelScope.launch {
            sharedPreferences.edit {
                putString("language", language.name)
            }
            _appEventTrigger.emit(AppEvent.LanguageChanged(language.name))
        }
    }

    fun onDarkModeSelected(mode: DarkModeOption) {
        _selectedMode.value = mode
        viewModelScope.launch {
            sharedPreferences.edit {
                putString("darkMode", mode.name)
            }
            _appEventTrigger.emit(AppEvent.DarkModeChanged(mode.name))
        }
    }

    /**
     * Saves the choice and passes mode.data to the shared WebViewPool instance.
     */
    fun onAutoHideAppbarSelected(mode: AutoHideAppbar) {
        _autoHideAppbar.value = mode
        viewModelScope.launch {
            sharedPreferences.edit {
                putString("hideappbar", mode.name)
            }
            WebViewPool.getInstance().setHideOnScroll(mode.data)
        }
    }

    /**
     * The stored key keeps the name isAppbarPositionTop but holds an AppbarPosition name.
     * mode.data is copied to appBarViewModel so the injected view model sees the change.
     */
    fun onAppbarPositionSelected(mode: AppbarPosition) {
        _appbarPosition.value = mode
        viewModelScope.launch {
            sharedPreferences.edit {
                putString("isAppbarPositionTop", mode.name)
            }
            appBarViewModel.isAppbarPositionTop = mode.data
        }
    }
    /**
     * Only stores the choice; no other component is notified here.
     */
    fun onImageGestureSelected(mode: ImageGesture) {
        _imageGesture.value = mode
        viewModelScope.launch {
            sharedPreferences.edit {
                putString("IMAGE_GESTURE", mode.name)
            }
        }
    }

    /**
     * Expects a path without a leading slash, as init and getAbsolutePathFromTreeUri produce. The
     * slash is added only to the shown value.
     */
    fun updateURIDir(path: String){
        viewModelScope.launch {
            sharedPreferences.edit { putString("savedir",path) }
            _dirLocation.value = "/$path"
        }
    }

    /**
     * Unlike the selector methods, this and setDeviceName save first and update the flow
     * afterwards, both inside the coroutine.
     */
    fun setSendWithSignature(isSend:Boolean){
        viewModelScope.launch {
            sharedPreferences.edit { putBoolean("sendWithSignature",isSend) }
            _sendWithSignature.value = isSend
        }
    }

    /**
     * Gives the path inside the storage volume with the volume part removed. It returns null for a
     * URI that is not a document tree, or whose document id has no colon. Only the text between
     * the first and second colon is kept.
     */
    fun getAbsolutePathFromTreeUri(treeUri: Uri): String? {
        if (!DocumentsContract.isTreeUri(treeUri)) return null

        val documentId = DocumentsContract.getTreeDocumentId(treeUri) // e.g. "primary:DCIM/Camera"

        val parts = documentId.split(":") // ["primary", "DCIM/Camera"]
        return if (parts.size >= 2) {
            parts[1] // "DCIM/Camera"
        } else null
    }

    fun setDeviceName(name:String){
        viewModelScope.launch {
            sharedPreferences.edit {
                putString("deviceName",name)
            }
            _deviceName.value = name
        }
    }

    /**
     * Compares the major, minor and patch parts and returns negative when currentVersion is older.
     * For example, "1.10" vs "1.9" compares 10 to 9 and returns positive, and "1.2.3" vs "1.2.9"
     * returns negative.
     */
    fun compareVersions(currentVersion: String, latestVersion: String): Int {
        val currentParts = currentVersion.split(".")
        val latestParts = latestVersion.split(".")

        // So sánh phần major (trước dấu chấm đầu tiên)
        val majorComparison = currentParts[0].toIntOrNull()?.compareTo(latestParts[0].toIntOrNull() ?: 0) ?: 0
        // If the current major cannot be parsed the majors count as equal, and a non-numeric
        // latest major counts as 0. For example, "2.0" against "x.1" compares 2 with 0 and returns
        // positive.
        if (majorComparison != 0) return majorComparison

        // Nếu major giống nhau, so sánh phần minor (sau dấu chấm đầu tiên)
        val currentMinor = currentParts.getOrNull(1)?.toIntOrNull() ?: return 0
        // A missing latest minor counts as 0, so "1.3" against "1" compares 3 with 0 and returns
        // positive.
        val latestMinor = latestParts.getOrNull(1)?.toIntOrNull() ?: 0
        val minorComparison = currentMinor.compareTo(latestMinor)
        if (minorComparison != 0) return minorComparison

        // Nếu minor giống nhau, so sánh phần patch (sau dấu chấm thứ hai)
        val currentPatch = currentParts.getOrNull(2)?.toIntOrNull() ?: return 0
        // The patch follows the same rule, so "1.2.1" against "1.2" compares 1 with 0.
        // checkForUpdate uses only the sign of the result.
        return currentPatch.compareTo(latestParts.getOrNull(2)?.toIntOrNull() ?: 0)
    }

    /**
     * Call this before checkForUpdate, which clears the flag whatever its outcome.
     */
    fun setLoadingValue(){
        _isLoading.value = true
    }

    /**
     * Opens the page in a Custom Tab that shows the page title, using whichever context the caller
     * passes.
     */
    private fun openBrowser(url: String, context: Context){
        val uriUrl = Uri.parse(url)
        val intent = CustomTabsIntent.Builder()
            .setShowTitle(true)
            .build()
        intent.launchUrl(context, uriUrl)
    }

    /**
     * The arguments line up with the checkForUpdate callback values (isUpdate, title, detail text,
     * url), so that callback can forward them here. DialogHelper receives the context only through
     * a WeakReference.
     */
    fun showDialogUpdate(
        hint: String,
        isUpdate: Boolean,
        url: String?,
        title: String,
        context: Context
    ){
        // The positive button falls back to the intro page when url is null. The website button
        // always opens the intro page.
        DialogHelper.showUpdate(
            titleText = title,
            hintText = hint,
            isUpdate = isUpdate,
            onClickConfirm = {
                openBrowser(url = url ?: "https://appintro.example/web_voz_intro/", context)
            },
            onWebSiteBtn = {
                openBrowser(url = "https://appintro.example/web_voz_intro/", context)
            },
            context = WeakReference(context)
        )
    }

    /**
     * Each call builds a new client with 30-second connect and read timeouts. The callback gets
     * whether an update exists, a title, detail text and the update url. It runs on an IO
     * dispatcher thread, so a caller that touches views must switch threads itself.
     */
    suspend fun checkForUpdate(context: Context,callBack: (Boolean,String,String,String?) -> Unit = { _, _, _, _ -> }) {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS) // Timeout kết nối
            .readTimeout(30, TimeUnit.SECONDS)    // Timeout đọc dữ liệu
            .build()

        val request = Request.Builder()
            .url(CONSTANT.UPDATE_URL)
            .build()

        // The blocking execute call runs on IO. isLoading is reset in finally on every path,
        // including parse errors and network exceptions.
        withContext(Dispatchers.IO) {
            try {
                client.newCall(request).execute().use { response ->
                    if (response.code == 200) {
                        // A missing body becomes an empty string, which JSONObject rejects with an
                        // exception that lands in the catch block.
                        val responseData = response.body?.string() ?: ""
                        val jsonObject = JSONObject(responseData)
                        val newVersion = jsonObject.getString("latest_version")
                        val updateUrl = jsonObject.getString("update_url")
                        // Missing keys or an empty changelog array also throw and are reported
                        // through the catch block. Only the first changelog entry is shown.
                        val changeLog = jsonObject.getJSONArray("changelog").get(0).toString()
                        if (newVersion.isNotEmpty() && updateUrl.isNotEmpty()) {
                            // For example, installed "1.2" and latest "1.3" give a negative
                            // result, and the callback gets true with the update url. Equal
                            // versions send the installed version as the detail text, and a newer
                            // installed version sends the ahead message.
                            val result = compareVersions(_currentVersion.value, newVersion)
                            when {
                                result < 0 -> {
                                    callBack(true,context.getString(R.string.new_update),changeLog,updateUrl)
                                }
                                result == 0 -> {
                                    callBack(false, context.getString(R.string.user_up_to_date),"${_currentVersion.value}",null)
                                }
                                else -> {
                                    callBack(false, context.getString(R.string.user_up_to_date),context.getString(R.string.app_version_ahead),null)
                                }
                            }
                        } else {
                            callBack(false, context.getString(R.string.error),context.getString(R.string.error_failed_fetch_detail),null)
                        }
                    } else {
                        callBack(false,context.getString(R.string.error),context.getString(R.string.error_failed_to_connect_server),null)
                    }
                }
            } catch (e: Exception) {
                // The exception message becomes the detail text, which reads "null" when the
                // exception carries no message.
                callBack(false, context.getString(R.string.error),"${e.message}",null)
            } finally {
                _isLoading.value = false
            }
        }
    }
}
