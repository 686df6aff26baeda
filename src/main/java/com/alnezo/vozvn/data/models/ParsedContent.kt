/*
 * Pairs styled text with the map of inline content that its placeholders refer to by key.
 */
package com.alnezo.vozvn.data.models

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.ui.text.AnnotatedString

data class ParsedContent(
    val annotatedString: AnnotatedString,
    val inlineContent: Map<String, InlineTextContent >
)
