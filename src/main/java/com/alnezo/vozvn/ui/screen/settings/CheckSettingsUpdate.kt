/*
 * Starts an update check that sets a loading state first, then logs the result in a callback and
 * shows the update dialog.
 */
package com.alnezo.vozvn.ui.screen.settings

import android.content.Context

import androidx.lifecycle.viewModelScope

import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.viewmodels.settings.SettingsViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun SettingsViewModel.checkSettingsUpdate(context: Context) {
    setLoadingValue()
    checkForUpdate(context, callBack = { isUpdate, title, hint, url ->
        printLog("$isUpdate $title $hint $url")
        viewModelScope.launch(Dispatchers.Main) {
            // The launch runs on Dispatchers.Main, so the dialog is shown on the main thread
            // whichever thread invokes the callback.
            showDialogUpdate(hint, isUpdate, url, title, context)
        }
    })
}
