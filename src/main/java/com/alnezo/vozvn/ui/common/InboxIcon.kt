package com.alnezo.vozvn.ui.common

import androidx.compose.material3.Badge
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.painterResource
import com.alnezo.vozvn.R

/**
 * A composable function that displays the inbox count in a badge when it is positive,
 * otherwise the email icon.
 *
 * @param inboxBadgeCountState The state of the inbox badge count.
 */
@Composable
internal fun InboxIcon(
    inboxBadgeCountState: State<Int?>
) {
    val inboxBadgeCount = inboxBadgeCountState.value

    // Null is treated as zero; the badge appears only for counts of one or more.
    if ((inboxBadgeCount ?: 0) > 0) {
        Badge {
            InboxBadgeText(inboxBadgeCountState)
        }
    } else {
        // A null content description leaves the email icon unlabelled for accessibility services.
        Icon(painterResource(R.drawable.voz_email_24), null)
    }
}
