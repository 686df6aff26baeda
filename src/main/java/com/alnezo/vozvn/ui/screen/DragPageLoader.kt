/*
 * Maps the direction of a pull on the results list to a SearchViewModel.loadPage call, passing the
 * list state along.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.lazy.LazyListState
import com.alnezo.vozvn.ui.components.pulltorefresh.DragDirection
import com.alnezo.vozvn.viewmodels.SearchViewModel

class DragPageLoader(
    private val dragDirection: DragDirection,
    private val viewModel: SearchViewModel,
    private val listState: LazyListState
) {
    fun load() {
        // UP passes false as the first argument; every other direction passes true.
        if (dragDirection == DragDirection.UP) {
            viewModel.loadPage(false, listState = listState)
        } else {
            viewModel.loadPage(true, listState = listState)
        }
    }
}
