/*
 * Toggles the account drop-down, waits 100 ms, then opens the feedback dialog and forwards the
 * entered name, email and comment, with the dialog and loading overlay, to the view model's
 * feedback request.
 */
package com.alnezo.vozvn.ui.common

import android.content.Context
import com.alnezo.vozvn.ui.components.DialogHelper
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.delay

internal suspend fun showFeedbackAfterToggle(viewModel: AppBarViewModel, context: Context) {
    viewModel.toggleDropDownExpand()
    delay(100L)
    // The context is handed over only through a WeakReference, which by itself does not keep the
    // context alive.
    DialogHelper.showFeedback(
        WeakReference(context)
    ) { name, email, comment, dialog, loadingOverlay ->
        viewModel.postFeedBackRequest(
            name,
            email,
            comment,
            dialog,
            loadingOverlay
        )
    }
}
