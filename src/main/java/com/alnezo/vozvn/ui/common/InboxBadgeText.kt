package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * A composable function that displays the Inbox badge text.
 *
 * @param inboxBadgeCountState The current Inbox badge count.
 */
@Composable
fun RowScope.InboxBadgeText(
    inboxBadgeCountState: State<Int?>
) {
    // InboxIcon calls this only for a count above zero, so 5 shows as "5".
    return Text(inboxBadgeCountState.value.toString())
}
