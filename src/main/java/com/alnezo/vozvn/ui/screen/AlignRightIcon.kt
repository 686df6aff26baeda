/*
 * Supplies a ready-made icon slot that draws the right-alignment drawable, with the tint and size
 * taken from Material3 Icon defaults.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.alnezo.vozvn.R

internal val AlignRightIcon: @Composable () -> Unit = {
    Icon(painter =  painterResource(id = R.drawable.baseline_format_align_right_24), contentDescription =  "Align Right")
}
