/*
 * Hides the soft keyboard and clears input focus whenever a nonzero Float arrives from a flow it
 * collects. It does this through the platform input method service, then through Compose's focus
 * manager, then through the optional keyboard controller.
 */
package com.alnezo.vozvn.ui.screen

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.flow.FlowCollector

private class KeyboardHideCollector(
    private val context: Context,
    private val imm: InputMethodManager,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // Zero values do nothing. So does a context that is not an Activity, or an Activity with
        // no focused view.
        if (value != 0f) {
            val act = context as? Activity
            if (act != null) {
                val v = act.currentFocus
                if (v != null) {
                    imm.hideSoftInputFromWindow(
                        v.windowToken,
                        0
                    )
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
            }
        }
    }
}
