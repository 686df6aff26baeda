package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.alnezo.vozvn.R

/**
 * The list item shown when the selected tab has no notifications.
 */
internal val NoNotificationsItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.notificaiton_empty),
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        textAlign = TextAlign.Center
    )
}
