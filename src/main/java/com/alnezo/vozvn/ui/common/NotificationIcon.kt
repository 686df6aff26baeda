package com.alnezo.vozvn.ui.common

import androidx.compose.material3.Badge
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.painterResource
import com.alnezo.vozvn.R

/**
 * Shows the notification count in a badge when it is positive, otherwise the notifications icon.
 */
@Composable
internal fun NotificationIcon(
    notificationBadgeCountState: State<Int?>,
) {
    // Reading the state here makes this composable recompose whenever the count changes.
    val notificationBadgeCount = notificationBadgeCountState.value

    // A null count counts as zero, so null and zero both show the plain icon.
    if ((notificationBadgeCount ?: 0) > 0) {
        Badge {
            NotificationBadgeText(notificationBadgeCountState)
        }
    } else {
        Icon(painterResource(R.drawable.voz_notifications_24), null)
    }
}
