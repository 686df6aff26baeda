/*
 * Stores a successful login in the view model, then steps back if the current screen is the login
 * route.
 */
package com.alnezo.vozvn.ui.common

import androidx.navigation.NavHostController
import com.alnezo.vozvn.data.db.LoginDaoModel
import com.alnezo.vozvn.viewmodels.AppBarViewModel

internal suspend fun loginSuccessNavigateUp(viewModel: AppBarViewModel, model: LoginDaoModel, navController: NavHostController?) {
    viewModel.updateLoginUserOnSuccess(model)
    // A null controller or route becomes the string "null" below, which never matches, so no
    // navigation happens.
    val destination = navController?.currentBackStackEntry?.destination?.route
    // leave the login screen once the login succeeded
    if (destination.toString() == "Login") {
        navController?.navigateUp()
    }
}
