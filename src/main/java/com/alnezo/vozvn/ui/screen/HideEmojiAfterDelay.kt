package com.alnezo.vozvn.ui.screen

import com.alnezo.vozvn.viewmodels.PostArticleViewmodel
import kotlinx.coroutines.delay

/** Wait briefly, then hide emoji picker. */
suspend fun hideEmojiAfterDelay(viewModel: PostArticleViewmodel) {
    // The 400 ms pause lets other UI changes begin before the picker closes.
    delay(400)
    viewModel.setEmojiShown(false)
}
