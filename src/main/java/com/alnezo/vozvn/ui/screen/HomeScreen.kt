/*
 * Shows the home screen's forum list by collecting the view model's UI state and rendering a
 * loading indicator, a grouped list of forums, or an error with retry inside a custom scaffold.
 * The app bar's position comes from the view model's app bar model and is passed both to the bar
 * and to the scaffold. Tapping a sub-forum navigates to a Thread route carrying the encoded forum
 * link. A preview renders the screen inside the app theme.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.alnezo.vozvn.R
import com.alnezo.vozvn.data.models.ForumsGroupModels
import com.alnezo.vozvn.ui.common.CustomScaffold
import com.alnezo.vozvn.ui.common.ErrorUI
import com.alnezo.vozvn.ui.common.ForumItem
import com.alnezo.vozvn.ui.common.Header
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.common.MyAppBar
import com.alnezo.vozvn.ui.theme.VozVNTheme
import com.alnezo.vozvn.viewmodels.HomeScreenViewModel
import com.alnezo.vozvn.viewmodels.UIState

/**
 * The opt-in is needed for stickyHeader, which is marked as an experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ListForum(navController: NavHostController, model: HomeScreenViewModel = hiltViewModel()) {

    // Collecting with lifecycle awareness stops state collection while the screen is below the
    // started state.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val appBarViewModel = model.appBarViewModel
    // Read once here and handed to CustomScaffold, while MyAppBar reads the same property directly
    // for its own layout.
    val appbarPositionTop = appBarViewModel.isAppbarPositionTop
    CustomScaffold(appBar = {
        MyAppBar(
            text = "Voz",
            isTopBar = appBarViewModel.isAppbarPositionTop,
            isBackStack = false,
            showSearch = false,
            showMenu = false,
            model = appBarViewModel,
            controller = navController
        )
    }, {
        when (uiState) {
            is UIState.Loading -> LoadingUI()
            is UIState.Success -> {
                // An explicit cast is needed because Kotlin does not smart-cast a delegated local
                // such as uiState.
                val data = (uiState as UIState.Success)
                // A null list and an empty list both fall through to the error view with a retry
                // action.
                if (data.data.isNullOrEmpty().not()) {
                    LazyColumn(
                        verticalArrangement = Arrangement.spacedBy(5.dp),
                        contentPadding = PaddingValues(
                            bottom = WindowInsets.navigationBars.asPaddingValues()
                                .calculateBottomPadding()
                        )
                    ) {
                        // The non-null assertion holds because the check above excludes null.
                        data.data!!.forEach {
                            // Each group adds one sticky header and then one item per forum, so
                            // two groups with 3 and 4 forums give 2 headers and 7 items.
                            stickyHeader { Header(text = it.groupForum) }
                            items(it.forumModel) { subForum ->
                                ForumItem(forumModel = subForum, modifier = Modifier.clickable {
                                    // The link is encoded so it can be passed as a single route segment
                                    navController.navigate("Thread/${model.encodeText(subForum.link)}")
                                })
                            }

                        }
                    }


                } else {
                    // Retrying here reuses the same view model reload that the error state uses.
                    ErrorUI(message = stringResource(R.string.empty_parse)) {
                        model.tryAgain()
                    }
                }


            }

            is UIState.ErrorInfo -> ErrorUI(
                message = (uiState as UIState.ErrorInfo).data,
                onClickRetry = model::tryAgain
            )
        }
    }, appbarPositionTop = appbarPositionTop)

}


@Preview(showBackground = true)
@Composable
fun ForumPreview() {
    // A local nav controller lets the preview call ListForum without the app's navigation graph.
    val navController = rememberNavController()
    VozVNTheme { ListForum(navController) }
}
