/*
 * Shows the app bar's dropdown menu with its items taken from AppbarDropdownContent. The content
 * is built with History and Bookmark shown, and its bar position is the opposite of isOverlayMenu.
 * It is then invoked inside the menu.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.background
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.alnezo.vozvn.viewmodels.AppBarViewModel

/**
 * The app bar's open dropdown menu (the items of AppbarDropdownContent). isOverlayMenu is set for
 * a bar at the bottom; the item that opens History passes that bar position on in its route.
 */
@Composable
internal fun DropDownMenuAppBar(
    isOverlayMenu: Boolean,
    model: AppBarViewModel?,
    controller: NavHostController?,
    isLoginState: State<Boolean>,
    usernameSet: State<String?>,
    notificationBadgeCountState: State<Int?>,
    inboxBadgeCountState: State<Int?>
) {
    val context = LocalContext.current
    // expanded is fixed at true, so the menu closes only when the caller stops composing it after
    // toggleDropDownExpand. With a null model, a dismiss does nothing.
    DropdownMenu(
        expanded = true,
        onDismissRequest = { model?.toggleDropDownExpand() },
        modifier = Modifier.background(color = MaterialTheme.colorScheme.surfaceContainer),
        shadowElevation = 10.dp
    ) {
        // with(...) { invoke() } calls the content object's invoke() with the object as receiver,
        // inside the menu's content lambda.
        with(
            AppbarDropdownContent(
                viewModel = model,
                isLoginState = isLoginState,
                usernameSet = usernameSet,
                navController = controller,
                isDisplayHistoryAndBookmark = true,
                isAppbarPositionTop = !isOverlayMenu,
                context = context,
                notificationBadgeCountState = notificationBadgeCountState,
                inboxBadgeCountState = inboxBadgeCountState
            )
        ) { invoke() }
    }
}
