/*
 * Shows two full-width buttons for a URL. The first copies the URL to the clipboard as plain text.
 * The second opens the system share chooser with the URL as the text/plain EXTRA_TEXT of an
 * ACTION_SEND intent. Both click lambdas are remembered against their inputs, so a lambda is
 * rebuilt only when those inputs change.
 */
package com.alnezo.vozvn.ui.common

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.alnezo.vozvn.R

@Composable
fun UserShareLink(url: String = "https://voz.vn", context: Context) {
    val sendIntent: Intent = Intent(Intent.ACTION_SEND).apply {
        putExtra(Intent.EXTRA_TEXT, url)
        type = "text/plain"
    }

    // Passing a null title leaves the chooser's heading to the system.
    val shareIntent = Intent.createChooser(sendIntent, null)

    val localClipboardManager = LocalClipboardManager.current
    // Keying on both url and the clipboard manager means a new URL is never copied by a stale
    // lambda.
    val callback = remember(url, localClipboardManager) {
        {
            localClipboardManager.setText(AnnotatedString(url))
            // The trailing Unit fixes the lambda's type as () -> Unit, which is what Button's
            // onClick expects.
            Unit
        }
    }
    Button(onClick = callback, modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.copy_link))
    }
    val startIntent = remember(context, shareIntent) {
        {
            context.startActivity(shareIntent)
            Unit
        }
    }

    Button(onClick = startIntent, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.share_link)) }
}
