/*
 * Relays the rich editor's initial-load completion to the view model.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.runtime.MutableState
import com.alnezo.vozvn.RichEditor.RichEditor
import com.alnezo.vozvn.viewmodels.PostArticleViewmodel

/** Callback when initial editor load completes. */
class EditorReadyListener(private val viewmodel: PostArticleViewmodel, private val richEditorState: MutableState<RichEditor?>) : RichEditor.AfterInitialLoadListener {
    override fun onAfterInitialLoad(isReady: Boolean) {
        // The state is read when the callback fires, so the view model gets whatever editor is
        // held then, possibly null.
        if (isReady) viewmodel.onEditorReady(richEditorState.value)
    }
}
