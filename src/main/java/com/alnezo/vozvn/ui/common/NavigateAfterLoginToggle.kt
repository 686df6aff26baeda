/*
 * Toggles the account drop-down, waits 100 ms, then opens the logged-in user settings screen or,
 * with no login or no username, the login screen.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import kotlinx.coroutines.delay

internal suspend fun navigateAfterLoginToggle(
    viewModel: AppBarViewModel,
    navController: NavHostController?,
    isLoginState: State<Boolean>,
    usernameSet: State<String?>
) {
    viewModel.toggleDropDownExpand()
    delay(100L)

    // Both states are read only after the delay.
    if (isLoginState.value && usernameSet.value != null) {
        navController?.navigate("LoggedUserSetting")
    } else {
        navController?.navigate("Login")
    }
}
