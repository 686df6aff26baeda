/*
 * Shows the search error view as a lazy-list item whose retry asks the view model to reload using
 * the list's state.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.alnezo.vozvn.viewmodels.SearchViewModel
import com.alnezo.vozvn.viewmodels.UIThreadState

class SearchErrorItem(
    private val state: UIThreadState,
    private val viewModel: SearchViewModel,
    private val listState: LazyListState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The item is given the screen's height in dp so the error fills one screen. The state
        // must be ErrorInfo, or the cast throws. The item scope is not used.
        com.alnezo.vozvn.ui.common.ErrorUI(
            Modifier
                .fillMaxSize()
                .height(LocalConfiguration.current.screenHeightDp.dp),
            (state as UIThreadState.ErrorInfo).data
        ) { viewModel.onTryAgain(listState) }
    }
}
