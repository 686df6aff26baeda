/*
 * Unregisters a pre-draw listener from the view's tree observer when the owning Compose effect is
 * disposed.
 */
package com.alnezo.vozvn.ui.screen

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

/** onDispose result for pre-draw listener removal. */
class PreDrawListenerRemover(private val view: View, private val listener: ViewTreeObserver.OnPreDrawListener) : DisposableEffectResult {
    override fun dispose() {
        view.viewTreeObserver.removeOnPreDrawListener(listener)
    }
}
