/*
 * Draws the search screen body as a composable taking scaffold padding: a search bar above a
 * pull-to-refresh list whose rows follow the current UIThreadState. A pull hands its drag
 * direction to a DragPageLoader, which is launched in the supplied scope. For successful results,
 * each thread group is flattened into keyed rows, and any group's sticky header is pushed into the
 * view model as the title. Tapping a thread row runs a ThreadClickAction built from the view
 * model, the navigation controller and that thread.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavHostController
import com.alnezo.vozvn.data.models.ForumContent
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.common.ThreadItemView
import com.alnezo.vozvn.ui.components.pulltorefresh.DragDirection
import com.alnezo.vozvn.ui.components.pulltorefresh.PullToRefresh
import com.alnezo.vozvn.ui.components.pulltorefresh.rememberPullToRefreshState
import com.alnezo.vozvn.viewmodels.SearchViewModel
import com.alnezo.vozvn.viewmodels.UIThreadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing the composable function type lets an instance be passed directly as padding-aware
 * content. Title, bar visibility and UI state arrive as State holders and are read inside invoke,
 * so changes to them trigger recomposition.
 */
internal class SearchScreenContent(
    private val viewModel: SearchViewModel,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val title: State<String?>,
    private val isShowBar: State<Boolean?>,
    private val uiState: State<UIThreadState>,
    private val navHostController: NavHostController,
    private val primaryColor: Int,
    private val secondaryColor: Int,
    private val fontSizeTitle: Int,
    private val fontSizeSubtitle: Float
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The toggle lambda is remembered on viewModel, so recomposition keeps the same
            // instance unless the view model itself changes.
            SearchBar(
                viewModel = viewModel,
                title = title.value,
                isExpanded = isShowBar.value,
                onClickToggle = remember(viewModel) {
                    {
                        viewModel.toggleSearchBar()
                    }
                },
                paddingBottom = paddingValues.calculateBottomPadding()
            )
            // The list container gets the scaffold's bottom inset as padding, so its last rows are
            // not laid out under the bottom bar.
            val bottomPaddingModifier = Modifier
                .padding(bottom = paddingValues.calculateBottomPadding())
            // The refreshing flag is read from the view model at composition time, and the refresh
            // state is rebuilt from that value.
            val refreshState = rememberPullToRefreshState(isRefreshing = viewModel.isRefreshing)
            PullToRefresh(
                state = refreshState,
                onRefresh = remember(scope, viewModel, listState) {
                    { dragDirection: DragDirection ->
                        scope.launch {
                            DragPageLoader(
                                dragDirection,
                                viewModel,
                                listState
                            ).load()
                        }
                    }
                },
                modifier = bottomPaddingModifier
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxHeight(),
                    state = listState,
                ) {
                    // Only the error, loading and success states add items. LoadingNext adds
                    // nothing, so the list shows no rows in that state.
                    when (val state = uiState.value) {
                        is UIThreadState.ErrorInfo -> {
                            item {
                                // SearchErrorItem returns a block that is run right away with this
                                // item scope as its receiver.
                                SearchErrorItem(state, viewModel, listState)(this)
                            }
                        }

                        is UIThreadState.Loading -> {
                            item {
                                // Giving the single loading item the full screen height in dp
                                // makes the placeholder fill the viewport.
                                LoadingUI(
                                    Modifier
                                        .fillMaxSize()
                                        .height(LocalConfiguration.current.screenHeightDp.dp)
                                )
                            }
                        }

                        is UIThreadState.LoadingNext -> {}
                        is UIThreadState.Success -> {
                            // While a refresh runs over existing results, a loader row is placed
                            // first and raised with zIndex 2 so it draws above neighbouring rows.
                            if (viewModel.isRefreshing) {
                                item {
                                    LoadingUI(modifier = Modifier.zIndex(2f))
                                }
                            }
                            state.data.listThreads
                                .forEach {
                                    // setTitle runs during composition for every group that has a
                                    // non-empty header. With several such groups, the last one
                                    // processed wins.
                                    if (!it.stickyHeader.isNullOrEmpty()) {
                                        viewModel.setTitle(it.stickyHeader)
                                    }
                                    val contents = it.threadModel
                                    // Keys are the model ids and must be unique across the whole
                                    // LazyColumn, including across groups. Returning null as the
                                    // content type puts every row in one shared type.
                                    // SubForumModel rows render nothing but still take up a keyed
                                    // slot.
                                    items(
                                        count = contents.size,
                                        key = {
                                            when (val value = contents[it]) {
                                                is ForumContent.SubForumModel -> value.id
                                                is ForumContent.ThreadModel -> value.id
                                            }
                                        },
                                        contentType = {
                                            null
                                        },
                                    ) { index ->
                                        when (val item = contents[index]) {
                                            is ForumContent.SubForumModel -> {
                                            }

                                            is ForumContent.ThreadModel -> {
                                                // The click handler is remembered on the thread
                                                // item, so it is rebuilt only when the item, view
                                                // model or navigation controller changes.
                                                ThreadItemView(
                                                    data = item,
                                                    modifier = Modifier.clickable(
                                                        onClick = remember(
                                                            viewModel,
                                                            navHostController,
                                                            item
                                                        ) { ThreadClickAction(viewModel, navHostController, item) }
                                                    ),
                                                    primaryColor = primaryColor,
                                                    secondaryColor = secondaryColor,
                                                    titleFontSize = fontSizeTitle,
                                                    textSize = fontSizeSubtitle
                                                )
                                            }
                                        }
                                    }
                                }
                        }
                    }
                }
            }
        }
    }

}
