/*
 * Holds two fixed ARGB colors that the light color scheme uses.
 */
package com.alnezo.vozvn.ui.theme

import androidx.compose.ui.graphics.Color

val DarkBlue = Color(0xFF22497C)

val SoftGray = Color(0xFFDFE0E2)
