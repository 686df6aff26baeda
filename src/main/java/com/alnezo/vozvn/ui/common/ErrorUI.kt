/*
 * Lays out the error in a column: an error-tinted icon, then the message, then a retry button only
 * when onClickRetry is given.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.alnezo.vozvn.R

/**
 * Shows an error message centred in the available space, with a "Try again" button when the
 * caller gives a retry action.
 */
@Composable
fun ErrorUI(
    modifier: Modifier = Modifier,
    message: String,
    onClickRetry: (() -> Unit)? = null
) {
    // fillMaxSize is applied after the caller's modifier, so the column takes all the space its
    // parent allows. The 20 dp padding then insets its centred content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has no content description, so screen readers announce only the message text.
        Icon(
            imageVector = Icons.Outlined.ErrorOutline,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error
        )
        // The message uses the primary colour rather than the error colour, and its 16 dp vertical
        // padding spaces it from the icon and the button.
        Text(
            text = message,
            modifier = Modifier.padding(vertical = 16.dp),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center
        )
        // When there is no retry action, no button is composed, and only the icon and the message
        // are shown.
        if (onClickRetry != null) {
            CustomButton(
                modifier = Modifier,
                text = stringResource(R.string.try_again),
                onclick = onClickRetry
            )
        }
    }
}
