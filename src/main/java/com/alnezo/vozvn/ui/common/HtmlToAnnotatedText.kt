/*
 * Renders parsed content as text whose "URL"-annotated spans are drawn bold in the theme's primary
 * color and, when tapped, pass the annotation's item to onClick. Text reports each new layout
 * through onTextLayout into shared state, and the tap handler uses that stored layout to turn a
 * tap position into a character offset before looking up a URL annotation there. The styled string
 * is a copy of the parsed annotated string with a style added over every URL range, remembered per
 * content and primary color.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight

import com.alnezo.vozvn.data.models.ParsedContent

@Composable
fun HtmlToAnnotatedText(
    parsedContent: ParsedContent,
    onClick: (url: String) -> Unit = {}
) {
    val layoutResultState = remember {
        mutableStateOf<TextLayoutResult?>(null)
    }
    // Keyed on the content, so the tap detector restarts with the new annotations. It reads the
    // layout from state at tap time, and taps before the first layout do nothing.
    val pressIndicator = Modifier.pointerInput(parsedContent) {
        detectTapGestures(onTap = { pos ->
            layoutResultState.value?.let { layoutResult ->
                val position = layoutResult.getOffsetForPosition(pos)
                // The one-character range returns annotations that cover the tapped offset; when
                // several overlap only the first is opened, and taps outside any link do nothing.
                parsedContent.annotatedString.getStringAnnotations("URL", position, position)
                    .firstOrNull()?.let { onClick(it.item) }
            }
        })
    }
    val linkStyle = SpanStyle(
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold
    )

    // Keyed on the primary color, so a theme change rebuilds the map with a fresh linkStyle rather
    // than keeping the old color.
    val spanStyles = remember(MaterialTheme.colorScheme.primary) {
        mapOf("URL" to linkStyle)
    }

    // Combine custom styles with base annotated string
    val annotatedText = remember(parsedContent.annotatedString, MaterialTheme.colorScheme.primary) {
        buildAnnotatedString {
            append(parsedContent.annotatedString)

            spanStyles.forEach { (key, style) ->
                parsedContent.annotatedString.getStringAnnotations(key, 0, Int.MAX_VALUE).forEach {
                    addStyle(style, it.start, it.end)
                }
            }
        }
    }

    Text(
        text = annotatedText,
        modifier = pressIndicator,
        inlineContent = parsedContent.inlineContent,
        onTextLayout = { layoutResultState.value = it },
        style = MaterialTheme.typography.bodyMedium
    )
}
