/*
 * Draws the sum of the notification and inbox counts as the badge text, with a null count read as
 * zero.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal fun RowScope.BadgeCountText(
    notificationBadgeCountState: State<Int?>,
    inboxBadgeCountState: State<Int?>
) {
    val notificationBadgeCount = notificationBadgeCountState.value ?: 0
    val inboxBadgeCount = inboxBadgeCountState.value ?: 0

    // For example, 3 notifications and a null inbox count show "3"; the sum has no upper cap.
    Text(text = (notificationBadgeCount + inboxBadgeCount).toString())
}
