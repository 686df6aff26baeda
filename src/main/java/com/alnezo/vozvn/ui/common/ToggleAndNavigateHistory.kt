/*
 * Toggles the dropdown, waits 100 ms, then opens History with the position flag in the route, e.g.
 * History/true.
 */
package com.alnezo.vozvn.ui.common

import androidx.navigation.NavHostController
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import kotlinx.coroutines.delay

internal suspend fun toggleAndNavigateHistory(
    viewModel: AppBarViewModel,
    navController: NavHostController?,
    isAppbarPositionTop: Boolean,
) {
    viewModel.toggleDropDownExpand()
    delay(100)
    // A null controller skips only the navigation; the toggle already happened.
    navController?.navigate("History/$isAppbarPositionTop")
}
