/*
 * Draws the shared Material 3 app bar, used either at the top or at the bottom of a screen, and a
 * preview of it. MyAppBar reads its menu, dialog, badge and login state from an optional
 * AppBarViewModel, and falls back to remembered local defaults when no model is given. A
 * LaunchedEffect watches the model's dialog flag, opens the two-factor confirmation dialog, and on
 * success launches the follow-up in the model's coroutine scope. The bar then shows the title,
 * back button, screen actions, fixed icons and an optional dropdown menu.
 */
package com.alnezo.vozvn.ui.common

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.alnezo.vozvn.ui.components.DialogHelper
import com.alnezo.vozvn.ui.theme.VozVNTheme
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * The isTopBar flag picks the padding, the height cap and the window insets all together. When
 * controller is null, the back, search and login clicks do nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyAppBar(
    text: String,
    onNotificationClick:()-> Unit = {},
    onInboxClick:() -> Unit = {},
    onSecondaryClick:() ->Unit = {},
    onClickTitle: (() -> Unit)? = null,
    isTopBar:Boolean = true,
    isBackStack:Boolean = true,
    showMenu:Boolean = true,
    showSearch:Boolean = true,
    showNotification:Boolean = true,
    showInbox:Boolean = true,
    showLogin:Boolean = false,
    model: AppBarViewModel? = null,
    controller: NavHostController? = null,
    actions: @Composable RowScope.() -> Unit = {},
    ) {
    // The local fallback is never written here, so without a model it stays false and the dropdown
    // never shows.
    val dropDownExpanded = model?.dropDownExpanded?.collectAsStateWithLifecycle()
        ?: remember { mutableStateOf(false) }

    // Read through a delegate, so the plain Boolean can key the LaunchedEffect below.
    val toggleDialog by model?.toggleGlobalDialog?.collectAsStateWithLifecycle() ?: remember { mutableStateOf(false) }

    // Both badge states default to 0 without a model and are passed on as State objects, so the
    // icons read the current count.
    val notificationBadge = model?.notificationBadgeCount?.collectAsStateWithLifecycle() ?: remember { mutableIntStateOf(0) }
    val inboxBadge = model?.inboxBadgeCount?.collectAsStateWithLifecycle() ?: remember { mutableIntStateOf(0) }

    val isLoggin = model?.isLogin?.collectAsStateWithLifecycle() ?: remember { mutableStateOf(false) }
    // This overload takes an initial value, so the name is null until the flow emits, and the
    // login icon shows until then.
    val username = model?.username?.collectAsStateWithLifecycle(initialValue = null) ?: remember { mutableStateOf(null) }
    val context = LocalContext.current
    // Looked up on each recomposition and handed to the dialog, which can use it to control the
    // soft keyboard.
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    // The effect restarts each time toggleDialog changes, and only a change to true opens the
    // dialog. A flag that stays true does not reopen it; it must go back to false first.
    LaunchedEffect(toggleDialog) {
        if (toggleDialog) {
            // Every argument is wrapped in a WeakReference, and a null model still gives a
            // reference holding null. If the model or its scope is null on success, nothing is
            // launched.
            DialogHelper.showConfirm2FADialog(
                viewModel = WeakReference(model),
                context = WeakReference(context),
                inputMethodManager = WeakReference(inputMethodManager), onSuccess = { loginDao ->
                    model?.coroutineScope?.apply {
                        launch {
                            // Saves the verified login, then leaves the login screen.
                            loginSuccessNavigateUp(model, loginDao, controller)
                        }
                    }
                }
            )
        }
    }

    // The top form gets status-bar padding and a 40dp height cap. The bottom form gets
    // navigation-bar padding and a 55dp cap, with matching insets chosen at the end of the call.
    // zIndex 100 draws the bar above its siblings in the same parent.
    TopAppBar(
        modifier = (if (isTopBar)
            Modifier
                .statusBarsPadding()
                .heightIn(max = 40.dp)
        else
            Modifier
                .navigationBarsPadding()
                .heightIn(max = 55.dp))
            .zIndex(100f)
            .fillMaxWidth(),
        colors = TopAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            scrolledContainerColor = MaterialTheme.colorScheme.background,
            navigationIconContentColor = MaterialTheme.colorScheme.onSecondary,
            titleContentColor = MaterialTheme.colorScheme.primary,
            actionIconContentColor = MaterialTheme.colorScheme.onSecondary
        )
            ,
        title = {
            Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        enabled = onClickTitle != null
                    ) {
                        // The click is only enabled when a handler exists. The colour below gives
                        // the same cue: primary when clickable, onSecondary otherwise.
                        onClickTitle?.invoke()
                    }
                ,
                color = if (onClickTitle == null) MaterialTheme.colorScheme.onSecondary else MaterialTheme.colorScheme.primary,
                fontSize = 18.sp
            )
        },
        navigationIcon = {
            if (isBackStack) {
                // Pops the back stack of the given controller. With no controller the button is
                // shown but has no effect.
                IconButton(onClick = { controller?.navigateUp() }) {
                    BackIcon()
                }
            }
        },
        actions = {
            Box(
                modifier = Modifier
                    .wrapContentWidth()
                    .fillMaxHeight(),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Icons are added in this order and pushed to the end of the row. Each appears
                    // only when its flag is set, after the screen's own actions.
                    actions()
                    // The inbox badge count comes from the model's inboxBadgeCount or stays 0.
                    if (showInbox) {
                        IconButton(
                            onClick = {
                                onInboxClick()
                            }
                        ) {
                            InboxIcon(inboxBadge)
                        }
                    }
                    if (showNotification) {
                        IconButton(
                            onClick = {
                                onNotificationClick()
                            }
                        ) {
                            NotificationIcon(notificationBadge)
                        }
                    }
                    // The route string must match a destination in the nav graph, or navigate
                    // throws.
                    if (showSearch) {
                        IconButton(onClick = {
                            controller?.navigate("SearchScreen")
                        }) {
                            Icon(
                                imageVector = Icons.Outlined.Search,
                                contentDescription = "Search"
                            )
                        }
                    }
                    // Only calls the handler. Whether the dropdown opens depends on the model's
                    // dropDownExpanded flow, not on this click.
                    if (showMenu){
                        IconButton(onClick = {
                            onSecondaryClick()
                        }) {
                            MoreIcon()
                        }
                    }

                    // Both the login icon and the avatar open the "Login" route.
                    if (showLogin) {
                        val user = username.value
                            IconButton(
                                onClick = {
                                    controller?.navigate("Login")
                                }
                            ) {
                                // Both isLogin true and a non-null name are needed for the avatar.
                                // For example, isLogin true with a null name still shows
                                // LoginIcon.
                                if (!isLoggin.value || user == null) {
                                    LoginIcon()
                                } else {
                                    // An empty name falls back to '#'. For "minh", the colour
                                    // comes from 'm' and the letter shown is "M", because only the
                                    // text is uppercased.
                                    val firstChar = if (user.isNotEmpty()) user.first() else '#'
                                    Card(
                                        modifier = Modifier.size(24.dp),
                                        colors = CardDefaults.cardColors(containerColor = generateColorFromChar(firstChar))
                                    ) {
                                        Box(
                                            contentAlignment = Alignment.Center,
                                            modifier = Modifier.fillMaxSize()
                                        ) {
                                            Text(
                                                text = "$firstChar".uppercase(),
                                                modifier = Modifier,
                                                color = Color.White,
                                                textAlign = TextAlign.Center
                                            )
                                        }
                                    }
                                }
                            }

                    }
                }
                // isOverlayMenu is true for the bottom form. The State objects are passed as they
                // are, so the menu sees updates without this bar recomposing.
                if (dropDownExpanded.value) {
                    DropDownMenuAppBar(isOverlayMenu = !isTopBar, model, controller, isLoggin, username,
                        notificationBadge, inboxBadge)
                }
            }
        }
    , windowInsets = if (isTopBar) TopAppBarDefaults.windowInsets else BottomAppBarDefaults.windowInsets)
}

/**
 * No model is passed, so all state uses the local defaults: badges at 0, no dropdown, no dialog.
 * With the default flags, the back, inbox, notification, search and menu icons show, but login
 * does not.
 */
@Preview
@Composable
fun PreViewAppBar() {
    val navigationController = rememberNavController()
    VozVNTheme {
        // onClickTitle is left null, so the title is not clickable and uses the onSecondary
        // colour.
        MyAppBar(
            text = "1 / 2",
            onNotificationClick = {},
            onInboxClick = {},
            controller = navigationController
        )
    }
}
