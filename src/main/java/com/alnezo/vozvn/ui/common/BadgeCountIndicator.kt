/*
 * Shows a badge inside a box only when the notification count or the inbox count is above zero,
 * and passes both count states on to BadgeCountText to draw the total.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal fun BoxScope.BadgeCountIndicator(
    notificationBadgeCountState: State<Int?>,
    inboxBadgeCountState: State<Int?>
) {
    val notificationBadgeCount = notificationBadgeCountState.value ?: 0
    val inboxBadgeCount = inboxBadgeCountState.value ?: 0

    // A null count reads as zero, so 0 and null draw nothing, while 2 and null show the badge.
    if (notificationBadgeCount > 0 || inboxBadgeCount > 0) {
        Badge {
            BadgeCountText(notificationBadgeCountState, inboxBadgeCountState)
        }
    }
}
