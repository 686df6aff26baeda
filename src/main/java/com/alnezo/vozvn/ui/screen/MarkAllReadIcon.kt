package com.alnezo.vozvn.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * The mark-all-read action of the notification app bar.
 */
internal val MarkAllReadIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.DoneAll, contentDescription = "Mark all read")
}
