package com.alnezo.vozvn.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * AutoMirrored, so the arrow flips under right-to-left layout direction.
 */
internal val ComposableSingletonsPostArticleScreen1: @Composable () -> Unit = {
    Icon(imageVector =  Icons.AutoMirrored.Filled.ArrowBack, contentDescription =  "Back")
}
