/*
 * Shows a circular progress spinner in the primary color above a text label, centered horizontally
 * in a column that fills whatever space the caller's modifier leaves. The label falls back to the
 * localized loading string when no text is passed. The preview renders the default state inside
 * the app theme.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alnezo.vozvn.R
import com.alnezo.vozvn.ui.theme.VozVNTheme

@Composable
fun LoadingUI(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Center,
    text: String? = null
) {
    // fillMaxSize is chained after the caller's modifier, so the column always fills;
    // verticalArrangement lets callers move the spinner and label away from the center.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = verticalArrangement,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 20dp bottom padding is the only gap between the spinner and the label.
        CircularProgressIndicator(
            modifier = Modifier
                .width(50.dp)
                .padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = 20.dp
                ),
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.surfaceVariant,
        )
        Text(
            text = text ?: stringResource(R.string.loading),
            color = MaterialTheme.colorScheme.primary
        )
    }
}

@Preview
@Composable
fun LoadingUIPreview() {
    // The theme wrapper makes the colorScheme lookups resolve to the app's own colors in the
    // preview.
    VozVNTheme {
        LoadingUI()
    }
}
