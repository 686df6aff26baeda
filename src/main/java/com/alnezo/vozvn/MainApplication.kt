/*
 * Hilt application entry point that, on creation, initializes the WebView pool and then applies
 * the stored app-bar hiding setting to it.
 */
package com.alnezo.vozvn

import android.app.Application
import com.alnezo.vozvn.util.AutoHideAppbar
import com.alnezo.vozvn.util.WebViewPool
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class MainApplication :Hilt_MainApplication(){

    @Inject
    lateinit var appBarViewModel: AppBarViewModel

    override fun onCreate() {
        super.onCreate()
        // Runs before setAutoAppbar, which configures the pool through WebViewPool.getInstance().
        WebViewPool.initialize()
        setAutoAppbar()
    }

    private fun setAutoAppbar(){
        val pref =
            this.getSharedPreferences("SettingsPreferences", MODE_PRIVATE)

        // If the hideappbar key is missing, mode1 is used, and the data of the resulting
        // AutoHideAppbar value is passed to setHideOnScroll.
        WebViewPool.getInstance().setHideOnScroll(
                AutoHideAppbar.valueOf(
                    pref.getString(
                        "hideappbar",
                        "mode1"
                    ) ?: "mode1"
                ).data
        )
    }

}
