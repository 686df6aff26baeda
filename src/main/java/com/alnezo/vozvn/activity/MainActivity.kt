/*
 * Sets up the app's main screen. On creation it reads the saved settings to apply the stored
 * language and night mode, stores a default device name once, and then shows the Compose
 * navigation host inside the app theme. Language and night mode each use a different platform API
 * depending on the SDK level. Later configuration changes switch the status bar icon contrast to
 * match the dark theme, and destroying the activity empties the shared WebView pool.
 */
package com.alnezo.vozvn.activity

import android.app.LocaleManager
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.material3.Surface
import androidx.core.content.edit
import androidx.core.os.LocaleListCompat
import androidx.core.view.WindowCompat
import com.alnezo.vozvn.NavHostScreen
import com.alnezo.vozvn.ui.theme.VozVNTheme
import com.alnezo.vozvn.util.DarkModeOption
import com.alnezo.vozvn.util.WebViewPool
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var appBarViewModel: AppBarViewModel

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // get an instance of the app preferences
        val sharedPreferences = getSharedPreferences("SettingsPreferences", MODE_PRIVATE)
        // get the default language option based on the user preferences
        val defaultLanguage = sharedPreferences.getString("language", "en")
        // set the app language
        setLanguage(defaultLanguage ?: "en")

        // get the default dark mode option based on the user preferences
        val darkMode = sharedPreferences.getString("darkMode", "AUTO") ?: "AUTO"

        // The device name is written only when no value is stored yet, so a name saved later is
        // kept across launches; the default looks like "Google Pixel 7", built from the
        // manufacturer and the model.
        if (sharedPreferences.getString("deviceName", null) == null) {
            // Set the device name to the default value
            sharedPreferences.edit {
                putString("deviceName", getDeviceName())
            }
        }

        // Night mode is applied before setContent so the first composition already sees the chosen
        // mode.
        setAppNightMode(this, darkMode)
        setContent {
            VozVNTheme(
                sharedPreferences,
                false,
            ) {
                Surface {
                    NavHostScreen()
                }
            }
        }
    }

    fun getDeviceName(): String {
        return "${Build.MANUFACTURER} ${Build.MODEL}"
    }

    /**
     * On API 33 and later the tag list goes to the system LocaleManager; on older versions
     * AppCompatDelegate stores it instead.
     */
    fun setLanguage(language: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val localeManager: LocaleManager? =
                applicationContext.getSystemService(LocaleManager::class.java)
            localeManager?.applicationLocales = LocaleList.forLanguageTags(language)
        } else {
            val appLocale: LocaleListCompat = LocaleListCompat.forLanguageTags(language)
            AppCompatDelegate.setApplicationLocales(appLocale)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The mask keeps only the night bits of uiMode, so a night value means dark theme and dark
        // status bar icons are turned off.
        val isUsingDarkTheme =
            newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        val windowInsetsController =
            WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = !isUsingDarkTheme
    }

    fun setAppNightMode(context: Context, myMode: String) {
        // if the version is greater or equal to Android 12 then use the UiModeManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A stored name that is not a DarkModeOption constant falls back to automatic night
            // mode on this path.
            val thisMode = try {
                DarkModeOption.valueOf(myMode).uiNightMode
            } catch (e: IllegalArgumentException) {
                printLog("setAppNightMode: Could not find $myMode in DarkModeOption enum, setting to auto")
                UiModeManager.MODE_NIGHT_AUTO
            }
            val uiModeManager = context.applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            uiModeManager.setApplicationNightMode(thisMode)
            // else use the AppCompatDelegate
        } else {
            // Below Android 12 the same option is mapped to its AppCompat night mode value.
            AppCompatDelegate.setDefaultNightMode(DarkModeOption.valueOf(myMode).appCompatMode)
        }
    }

    /**
     * The pool is cleared before super.onDestroy so pooled WebViews are released while the
     * activity is still being torn down.
     */
    override fun onDestroy() {
        // Clear the WebView pool
        WebViewPool.getInstance().clearPool()
        super.onDestroy()
    }
}

/**
 * Logs at debug level under the same tag that DeepLinkActivity uses.
 */
fun printout(text: String) {
    Log.d("PRINTOUT", text)
}

fun printLog(text: String) {
    Log.d("PRINTOUT2", text)
}
