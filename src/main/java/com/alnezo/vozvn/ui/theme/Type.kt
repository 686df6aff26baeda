/*
 * Builds the text styles the theme applies: a font family from one bundled font resource, used by
 * a Typography that overrides only the large and medium body styles.
 */
package com.alnezo.vozvn.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.alnezo.vozvn.R

/**
 * Only a normal-weight font is given, matching the weight both styles below use.
 */
val myCustomFont = FontFamily(
    Font(R.font.bevietnampro, FontWeight.Normal),
)

/**
 * Styles not set here keep Material 3 defaults; both set styles share a 24sp line height despite
 * font sizes of 18sp and 13sp.
 */
val typography = Typography(
    bodyLarge = TextStyle(
        fontFamily = myCustomFont,
        fontWeight = FontWeight.Normal,
        fontSize = 18.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.5.sp
    ),
    bodyMedium = TextStyle(
        fontFamily = myCustomFont,
        fontWeight = FontWeight.Normal,
        fontSize = 13.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.5.sp
    )
)
