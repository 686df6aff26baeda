/*
 * Toggles the app bar dropdown, suspends 100 ms, then navigates to the InboxScreen route.
 */
package com.alnezo.vozvn.ui.common

import androidx.navigation.NavHostController
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import kotlinx.coroutines.delay

internal suspend fun toggleAndNavigateInbox(
    viewModel: AppBarViewModel,
    navController: NavHostController?,
) {
    viewModel.toggleDropDownExpand()
    delay(100)
    // With a null navController the dropdown still toggles, but nothing navigates.
    navController?.navigate("InboxScreen")
}
