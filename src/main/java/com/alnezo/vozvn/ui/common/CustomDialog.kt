/*
 * Shows a modal dialog that wraps caller-supplied content and adds a cancel button below it that
 * calls onDismiss. When tapOutToDismiss is true, back-press and outside-tap requests also reach
 * onDismiss and the window is pinned to the bottom of the screen. When it is false, only the
 * button closes the dialog.
 */
package com.alnezo.vozvn.ui.common

import android.view.Gravity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.alnezo.vozvn.R

@Composable
fun CustomDialog(
    modifier: Modifier = Modifier,
    tapOutToDismiss: Boolean = true,
    onDismiss: () -> Unit,
    contents: @Composable () -> Unit
) {
    // Disabling the platform default width lets the inner Box decide the dialog's width.
    Dialog(
        onDismissRequest = { if (tapOutToDismiss) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ){
        // A dialog that cannot be tapped away keeps the window's default placement.
        if(tapOutToDismiss) {
            // Anchor the dialog window to the bottom of the screen
            val view = LocalView.current
            // This relies on Dialog hosting the content in a view whose parent provides the dialog
            // window.
            val dialogWindowProvider = view.parent as DialogWindowProvider
            dialogWindowProvider.window.setGravity(Gravity.BOTTOM)
        }

        // The Box takes 95% of the width, which the unclamped window allows, with rounded, padded
        // edges.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.95f)
                .clip(RoundedCornerShape(24.dp))
                .background(MaterialTheme.colorScheme.background)
                .padding(10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The caller's content comes first, so the cancel button always sits beneath it.
                contents()

                // The caller's modifier is applied to this button, not to the dialog box, with 16
                // dp of padding chained after it.
                Button(
                    onClick = onDismiss,
                    modifier = modifier.padding(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        contentColor = MaterialTheme.colorScheme.secondary
                    ), border =  BorderStroke(1.dp, MaterialTheme.colorScheme.primary)
                ) { Text(stringResource(R.string.cancel)) }
            }
        }

    }
}
