/*
 * Lays out the trailing action icons of an app bar inside the caller's row: a reply button, a
 * badged toggle with a dropdown of more options, and previous and next page buttons, each emitted
 * only when its flag is true. The dropdown's open state is read from the expanded State, but
 * dismissal goes through the view model's toggleDropDownExpand, so the menu closes only when that
 * toggle changes the State passed in here. Login, username and both badge count states are shared
 * between the badge and the dropdown content.
 */
package com.alnezo.vozvn.ui.common

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.NavigateBefore
import androidx.compose.material.icons.automirrored.filled.NavigateNext
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.alnezo.vozvn.R
import com.alnezo.vozvn.viewmodels.AppBarViewModel

/**
 * Declared on RowScope so the buttons become siblings in the caller's row, in the order reply,
 * more options, previous, next; a false flag emits nothing, so it leaves no gap.
 */
@Composable
internal fun RowScope.AppBarRowContent(
    canReply: Boolean,
    replyOnClick: () -> Unit,
    isDisplayMoreOptions: Boolean,
    isPrePage: Boolean,
    prePage: () -> Unit,
    isNextPage: Boolean,
    nextPage: () -> Unit,
    isLoginState: State<Boolean>,
    usernameSet: State<String?>,
    viewModel: AppBarViewModel?,
    notificationBadgeCountState: State<Int?>,
    inboxBadgeCountState: State<Int?>,
    expanded: State<Boolean>,
    navController: NavHostController,
    isDisplayHistoryAndBookmark: Boolean,
    isAppbarPositionTop: Boolean,
    context: Context
) {
    // Reply is only offered to a logged-in user with a known username
    if (canReply && isLoginState.value && !usernameSet.value.isNullOrEmpty()) {
        IconButton(
            onClick = replyOnClick,
            content = { Icon(painterResource(R.drawable.voz_reply_14), contentDescription = "Reply") })
    }
    if (isDisplayMoreOptions) {
        // The Box wraps the toggle and the menu together so the DropdownMenu is positioned
        // relative to the toggle button.
        Box(contentAlignment = Alignment.TopStart) {
            BadgedBox(
                badge = {
                    BadgeCountIndicator(
                        notificationBadgeCountState = notificationBadgeCountState,
                        inboxBadgeCountState = inboxBadgeCountState
                    )
                },
                content = {
                    DropDownToggleButton(viewModel = viewModel)
                })
            // With a null viewModel the dismiss callback does nothing, so outside taps or back
            // presses leave the menu open until expanded changes elsewhere.
            DropdownMenu(expanded = expanded.value,
                onDismissRequest = { viewModel?.toggleDropDownExpand() },
                modifier = Modifier.background(color = MaterialTheme.colorScheme.surfaceContainer),
                shadowElevation = 10.dp,
                content = {
                    with(AppbarDropdownContent(
                        viewModel = viewModel,
                        isLoginState = isLoginState,
                        usernameSet = usernameSet,
                        navController = navController,
                        isDisplayHistoryAndBookmark = isDisplayHistoryAndBookmark,
                        isAppbarPositionTop = isAppbarPositionTop,
                        context = context,
                        notificationBadgeCountState = notificationBadgeCountState,
                        inboxBadgeCountState = inboxBadgeCountState
                    )) { invoke() }
                })
        }

    }
    // The page buttons come last so they sit at the row's end, and each checks only its own flag.
    if (isPrePage) {
        IconButton(
            onClick = prePage,
            content = { Icon(Icons.AutoMirrored.Filled.NavigateBefore, contentDescription = "Previous page") })
    }
    if (isNextPage)
        IconButton(
            onClick = nextPage,
            content = { Icon(Icons.AutoMirrored.Filled.NavigateNext, contentDescription = "Next page") })
}
