/*
 * Clears the shared editor reference when the owning Compose effect is disposed, so later readers
 * of the state see null.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.alnezo.vozvn.RichEditor.RichEditor

/** onDispose result that clears editor ref. */
class RichEditorDisposer(private val richEditorState: MutableState<RichEditor?>) : DisposableEffectResult {
    override fun dispose() {
        richEditorState.value = null
    }
}
