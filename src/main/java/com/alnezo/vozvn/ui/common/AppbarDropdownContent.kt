/*
 * Builds the app bar's dropdown menu items as a composable extension on ColumnScope. Every item's
 * click launches a coroutine on the view model's coroutineScope and passes the captured view
 * model, nav controller, context or flag to a helper such as navigateAfterLoginToggle. If
 * viewModel or its coroutineScope is null, the click does nothing. The Settings, Profile and Inbox
 * items are shown only while isLoginState is true. Bookmarks and History are shown only when
 * isDisplayHistoryAndBookmark is set.
 */
package com.alnezo.vozvn.ui.common

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import kotlinx.coroutines.launch

/**
 * Dropdown menu content for AppBar.
 * Click lambdas are remembered, keyed on the values they capture.
 */
class AppbarDropdownContent(
    private val viewModel: AppBarViewModel?,
    private val isLoginState: State<Boolean>,
    private val usernameSet: State<String?>,
    private val navController: NavHostController?,
    private val isDisplayHistoryAndBookmark: Boolean,
    private val isAppbarPositionTop: Boolean,
    private val context: Context,
    private val notificationBadgeCountState: State<Int?>,
    private val inboxBadgeCountState: State<Int?>
) {
    /**
     * Because this is a ColumnScope extension, the items are emitted into the caller's column in
     * the order they are written here.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The greeting item is always shown. Its remember keys are the State objects, not their
        // values. The lambda therefore survives login or username changes, and the helper reads
        // the current values from the State it is given when the coroutine runs.
        DropdownMenuItem(
            text = { LoginGreetingText(isLoginState, usernameSet) },
            onClick = remember(viewModel, isLoginState, usernameSet, navController) {
                {
                    // The safe calls make a click a no-op when there is no view model or scope.
                    // The returned Job is dropped, so nothing cancels or awaits the navigation.
                    viewModel?.coroutineScope?.launch {
                        navigateAfterLoginToggle(
                            viewModel,
                            navController,
                            isLoginState,
                            usernameSet
                        )
                    }
                }
            }
        )

        // Reading .value during composition subscribes to the state. The three logged-in items
        // appear or disappear on recomposition whenever isLoginState changes.
        if (isLoginState.value) {
            // Labelled Settings, this item calls navigateToSettingsAfterToggle, and its leading
            // icon reflects notificationBadgeCountState.
            DropdownMenuItem(
                text = { Text("Settings") },
                onClick = remember(viewModel, navController) {
                    {
                        viewModel?.coroutineScope?.launch {
                            navigateToSettingsAfterToggle(
                                viewModel,
                                navController
                            )
                        }
                    }
                },
                leadingIcon = { NotificationIcon(notificationBadgeCountState) }
            )

            // Labelled Profile, this item calls navigateToNotificationsAfterToggle, and its
            // leading icon reflects inboxBadgeCountState.
            DropdownMenuItem(
                text = { Text("Profile") },
                onClick = remember(viewModel, navController) {
                    {
                        viewModel?.coroutineScope?.launch {
                            navigateToNotificationsAfterToggle(
                                viewModel,
                                navController
                            )
                        }
                    }
                },
                leadingIcon = { InboxIcon(inboxBadgeCountState) }
            )

            DropdownMenuItem(
                text = { Text("Inbox") },
                onClick = remember(viewModel, navController) {
                    {
                        viewModel?.coroutineScope?.launch {
                            toggleAndNavigateInbox(
                                viewModel,
                                navController
                            )
                        }
                    }
                },
                leadingIcon = { Icon(Icons.Default.MailOutline, null) }
            )
        }

        // isDisplayHistoryAndBookmark is a plain Boolean, not a State. Showing or hiding these
        // items needs a new AppbarDropdownContent instance rather than a state change.
        if (isDisplayHistoryAndBookmark) {
            // The Bookmarks click captures only the view model, so it is keyed on viewModel alone.
            // It only runs toggleDropDownAfterDelay and passes no nav controller.
            DropdownMenuItem(
                text = {Text(text = "Bookmarks")},
                onClick = remember(viewModel) {
                    {
                        viewModel?.coroutineScope?.launch {
                            toggleDropDownAfterDelay(
                                viewModel
                            )
                        }
                    }
                },
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Default.Bookmark,
                        contentDescription = null
                    )
                }
            )

            // isAppbarPositionTop is in the remember keys because the lambda captures it. Without
            // that key, a new position value would keep the stale lambda.
            DropdownMenuItem(
                text = { Text(text = "History") },
                onClick = remember(viewModel, navController, isAppbarPositionTop) {
                    {
                        viewModel?.coroutineScope?.launch {
                            toggleAndNavigateHistory(
                                viewModel = viewModel,
                                navController = navController,
                                isAppbarPositionTop = isAppbarPositionTop
                            )
                        }
                    }
                },
                leadingIcon = {Icon(Icons.Default.History, contentDescription = null)}
            )
        }


        // The About item keys on context because showFeedbackAfterToggle receives it instead of
        // the nav controller.
        DropdownMenuItem(
            text = { Text(text = "About") },
            onClick = remember(viewModel, context) {
                {
                    viewModel?.coroutineScope?.launch {
                        showFeedbackAfterToggle(
                            viewModel,
                            context
                        )
                    }
                }
            },
            leadingIcon = {
                Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = null
                )
            }
        )

        // The last item always shows, whatever the login or display flags, and hands navController
        // to toggleAndNavigateSearch.
        DropdownMenuItem(
            text = { Text(text = "Search Context") },
            onClick = remember(viewModel, navController) {
                {
                    viewModel?.coroutineScope?.launch {
                        toggleAndNavigateSearch(
                            viewModel,
                            navController
                        )
                    }
                }
            },
            leadingIcon = { Icon(Icons.Default.Search, null) }
        )
    }
}
