/*
 * Supplies a ready-made icon slot that draws the quote drawable, labelled "Blockquote" for
 * accessibility services.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.alnezo.vozvn.R

internal val BlockquoteIcon: @Composable () -> Unit = {
    Icon(painter =  painterResource(id = R.drawable.baseline_format_quote_24), contentDescription =  "Blockquote")
}
