package com.alnezo.vozvn.ui.screen

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.alnezo.vozvn.ui.common.MyAppBar
import com.alnezo.vozvn.ui.components.DialogHelper
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import com.alnezo.vozvn.viewmodels.SearchViewModel
import com.alnezo.vozvn.viewmodels.UIThreadState
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Search screen app bar with the search and menu buttons hidden. The arrows load the next or
 * previous page of results.
 */
class SearchAppBar(
    private val appBarViewModel: AppBarViewModel,
    private val viewModel: SearchViewModel,
    private val listState: LazyListState,
    private val uiState: State<UIThreadState>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val navHostController: NavHostController,
    private val appBarText: State<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MyAppBar(
            title = appBarText.value,
            onNextPage = { viewModel.loadPage(true, listState = listState) },
            onPreviousPage = { viewModel.loadPage(false, listState = listState) },
            onPageClick = { showPageDialog() },
            isAppbarPositionTop = appBarViewModel.isAppbarPositionTop(),
            showSearchButton = false,
            showMenuButton = false,
            appBarViewModel = appBarViewModel,
            navHostController = navHostController
        )
    }

    private fun showPageDialog() {
        // The page picker needs the current and total page counts, so it does nothing until
        // results have loaded successfully.
        if (uiState.value !is UIThreadState.Success) return
        DialogHelper.showPageNavigate(
            context = WeakReference(context),
            maxPage = (uiState.value as UIThreadState.Success).data.totalPage?.toInt()
                ?: 100,
            currentPage = (uiState.value as UIThreadState.Success).data.curtPage?.toInt()
                ?: 1,
            onPageSelected = {
                scope.launch {
                    // Passes null as the direction together with the chosen page number, launched
                    // in the screen's coroutine scope.
                    viewModel.loadPage(null, it, listState)
                }
            }
        )
    }
}
