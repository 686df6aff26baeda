/*
 * Supplies a ready-made icon slot that draws the redo drawable, with tint and size taken from
 * Material3 Icon defaults.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.alnezo.vozvn.R

/**
 * Stored as a lambda value, so it can be passed straight into an icon parameter.
 */
internal val RedoIcon: @Composable () -> Unit = {
    Icon(painter =  painterResource(id = R.drawable.baseline_redo_24), contentDescription =  "Redo")
}
