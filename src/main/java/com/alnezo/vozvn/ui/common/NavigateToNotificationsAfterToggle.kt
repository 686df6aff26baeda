/*
 * Toggles the account drop-down, waits 100 ms, then opens the notification screen; with a null
 * controller only the toggle happens.
 */
package com.alnezo.vozvn.ui.common

import androidx.navigation.NavHostController
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import kotlinx.coroutines.delay

internal suspend fun navigateToNotificationsAfterToggle(
    viewModel: AppBarViewModel,
    navController: NavHostController?,
) {
    viewModel.toggleDropDownExpand()
    delay(100L)
    navController?.navigate("NotificationScreen")
}
