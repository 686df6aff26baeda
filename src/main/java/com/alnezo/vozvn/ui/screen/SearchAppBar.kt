/*
 * Renders the search screen's app bar as a composable function object whose title opens a
 * page-jump dialog built from the current result state. The bar reads its text and UI state
 * through State holders, so a recomposition picks up new values. The dialog's confirm callback
 * starts a page load in the supplied coroutine scope.
 */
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
 * Search screen app bar with the search and menu buttons hidden. The title opens the page picker;
 * pulling the list loads the next or previous page of results.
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
            text = appBarText.value,
            onClickTitle = { showPageDialog() },
            isTopBar = appBarViewModel.isAppbarPositionTop,
            showSearch = false,
            showMenu = false,
            model = appBarViewModel,
            controller = navHostController
        )
    }

    /**
     * Does nothing until results have loaded. The bounds come from the Success data: a missing
     * totalPage caps the dialog at 100 pages, and a missing currentPage starts it at page 1.
     */
    private fun showPageDialog() {
        if (uiState.value !is UIThreadState.Success) return
        DialogHelper.showPageNavigate(
            context = WeakReference(context),
            maxPageNumber = (uiState.value as UIThreadState.Success).data.totalPage?.toInt()
                ?: 100,
            currentPage = (uiState.value as UIThreadState.Success).data.currentPage?.toInt()
                ?: 1,
            onConfirm = {
                scope.launch {
                    // onConfirm is a plain callback, so the load is launched in the given scope;
                    // null goes where DragPageLoader passes a boolean, followed by the value
                    // handed to onConfirm and the same list state.
                    viewModel.loadPage(null, it, listState)
                }
            }
        )
    }
}
