package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * A composable function that displays the notification badge text.
 * It reads the notification badge count from [notificationBadgeCountState]
 * and displays it as text in a [Text] composable.
 */
@Composable
internal fun RowScope.NotificationBadgeText(
    notificationBadgeCountState: State<Int?>,
) {
    // NotificationIcon calls this only for a count above zero, so 3 shows as "3".
    Text(notificationBadgeCountState.value.toString())
}
