/*
 * Shows the app bar's back, overflow and login icons, each with a fixed content description, and
 * derives an avatar hue from a character's code. For example, 'A' has code 65, so its hue is 65 *
 * 37 % 360 = 2405 % 360 = 245.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun BackIcon() {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}

@Composable
internal fun MoreIcon() {
    Icon(imageVector = Icons.Default.MoreVert, contentDescription = "More")
}

@Composable
internal fun LoginIcon() {
    Icon(imageVector = Icons.AutoMirrored.Filled.Login, contentDescription = "Login")
}

/**
 * A fixed colour per character, so the same letter always gets the same avatar colour.
 */
internal fun generateColorFromChar(char: Char): Color =
    Color.hsv(hue = (char.code * 37 % 360).toFloat(), saturation = 0.5f, value = 0.75f)
