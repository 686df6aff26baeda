/*
 * Renders a vertical list of search-mode labels that act as tabs for a pager. Each row's position
 * in SearchMode.entries is both its pager page and its tab index in SearchViewModel, so the entry
 * order must match the pager's page order. The row whose index equals the pager's current page is
 * highlighted. A tap scrolls the pager and then records the selection.
 */
package com.alnezo.vozvn.ui.screen

import android.annotation.SuppressLint

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.alnezo.vozvn.R
import com.alnezo.vozvn.ui.theme.typography
import com.alnezo.vozvn.util.SearchMode
import com.alnezo.vozvn.viewmodels.SearchViewModel

import kotlinx.coroutines.launch

@SuppressLint("UnrememberedMutableInteractionSource")
@Composable
internal fun SearchUI(
    pagerState: PagerState,
    modifier: Modifier,
    viewModel: SearchViewModel,
    function: () -> Unit
) {
    // Declaration order fixes the index mapping; for example, the third entry always maps to page
    // 2.
    val items = SearchMode.entries.toList()
    val coroutine = rememberCoroutineScope()
    LazyColumn(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.medium))
    ) {
        // Keys come from each enum entry's hash, which differs between entries, so rows keep a
        // stable identity across recompositions.
        itemsIndexed(
            items,
            key = { index: Int, item: SearchMode? -> item.hashCode() }) { index: Int, content: SearchMode? ->
            val isSelected = pagerState.currentPage == index
            Text(
                modifier = Modifier
                    .clickable {
                        coroutine.launch {
                            // animateScrollToPage suspends until the scroll ends, so the view
                            // model is updated only after the pager reaches the page. If the scope
                            // is cancelled mid-scroll, the index is not stored.
                            pagerState.animateScrollToPage(index)
                            viewModel.setSelectedTabIndex(index)
                        }
                    }
                    .background(
                        if (isSelected) Color.LightGray else Color.Transparent,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(4.dp),
                text = stringResource(items[index].resID),
                color = if (isSelected) Color.Black else Color.Gray,
                style = typography.bodySmall
            )
        }
    }
}
