/*
 * Supplies a back-navigation icon slot using the auto-mirrored arrow, which Compose flips
 * horizontally when the layout direction is right-to-left.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val BackArrowIcon: @Composable () -> Unit = {
    Icon(imageVector =  Icons.AutoMirrored.Filled.ArrowBack, contentDescription =  "Back")
}
