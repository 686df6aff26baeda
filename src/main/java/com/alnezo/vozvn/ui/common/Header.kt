/*
 * Draws a section heading as extra-bold 18 sp text in the onSecondary colour on the theme
 * background.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun Header(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        color = MaterialTheme.colorScheme.onSecondary,
        fontSize = 18.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}
