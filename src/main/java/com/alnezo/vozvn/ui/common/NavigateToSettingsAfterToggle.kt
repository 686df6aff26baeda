/*
 * Toggles the account drop-down, waits 100 ms, then opens the settings screen, skipping navigation
 * when the controller is null.
 */
package com.alnezo.vozvn.ui.common

import androidx.navigation.NavHostController
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import kotlinx.coroutines.delay

internal suspend fun navigateToSettingsAfterToggle(
    viewModel: AppBarViewModel,
    navController: NavHostController?
) {
    viewModel.toggleDropDownExpand()
    delay(100L)
    navController?.navigate("Settings")
}
