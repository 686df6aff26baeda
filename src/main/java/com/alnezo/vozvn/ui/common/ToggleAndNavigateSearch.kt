/*
 * Toggles the app bar dropdown, waits 100 ms, then navigates to SearchScreen.
 */
package com.alnezo.vozvn.ui.common

import androidx.navigation.NavHostController
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import kotlinx.coroutines.delay

internal suspend fun toggleAndNavigateSearch(
    viewModel: AppBarViewModel,
    navController: NavHostController?,
) {
    viewModel.toggleDropDownExpand()
    // A suspending delay, so callers must run this from a coroutine.
    delay(100)
    navController?.navigate("SearchScreen")
}
