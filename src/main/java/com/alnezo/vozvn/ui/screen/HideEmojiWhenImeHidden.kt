package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import com.alnezo.vozvn.viewmodels.PostArticleViewmodel
import kotlinx.coroutines.delay

/** Wait for IME animation (debounce) then hide emoji if the IME is showing. */
suspend fun hideEmojiWhenImeHidden(
    imeInsets: PaddingValues,
    viewModel: PostArticleViewmodel
) {
    // Reads the insets only once the keyboard animation has had 450 ms to settle.
    delay(450)
    if (imeInsets.calculateBottomPadding() != 0.dp) {
        viewModel.setEmojiShown(false)
    }
}
