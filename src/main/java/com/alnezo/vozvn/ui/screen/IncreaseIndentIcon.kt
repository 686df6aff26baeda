/*
 * Supplies a ready-made icon slot that draws the increase-indent drawable, with tint and size
 * taken from Material3 Icon defaults.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.alnezo.vozvn.R

internal val IncreaseIndentIcon: @Composable () -> Unit = {
    Icon(painter =  painterResource(id = R.drawable.baseline_format_indent_increase_24), contentDescription =  "Increase Indent")
}
