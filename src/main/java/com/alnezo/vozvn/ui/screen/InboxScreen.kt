/*
 * Shows the inbox as a scaffolded screen whose body depends on the view model's UI state. An error
 * shows ErrorUI with a retry that calls tryAgain, both loading states show LoadingUI, and success
 * shows a pull-to-refresh list. InboxScreen collects uiState in a lifecycle-aware way, derives the
 * app bar's page text from it, and passes the successful ThreadModelDetail to InboxLazyColumn,
 * which lays out each group under a sticky header. Refreshes and item clicks go back to
 * InboxViewModel. One LazyListState is shared by the list and refreshAndScroll, so the view model
 * scrolls the same list that is drawn.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.alnezo.vozvn.data.models.ForumContent
import com.alnezo.vozvn.data.models.ThreadModelDetail
import com.alnezo.vozvn.ui.common.CustomScaffold
import com.alnezo.vozvn.ui.common.ErrorUI
import com.alnezo.vozvn.ui.common.Header
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.common.MyAppBar
import com.alnezo.vozvn.ui.common.ThreadItemView
import com.alnezo.vozvn.ui.components.pulltorefresh.PullToRefresh
import com.alnezo.vozvn.ui.components.pulltorefresh.rememberPullToRefreshState
import com.alnezo.vozvn.viewmodels.InboxViewModel
import com.alnezo.vozvn.viewmodels.UIThreadState
import kotlinx.coroutines.launch

@Composable
fun InboxScreen(navController: NavHostController,model : InboxViewModel = hiltViewModel()) {
    // The app bar view model comes from the inbox view model. It is given to MyAppBar, and its
    // position flag also decides where CustomScaffold puts the bar.
    val appBarViewModel = model.appBarViewModel
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val coroutineScope = rememberCoroutineScope()
    val view = LocalView.current
    // The state is remembered here, above the when, so the scroll position survives while the body
    // switches to a loading or error state and back.
    val listState = rememberLazyListState()
    // Because uiState is a delegated State, derivedStateOf tracks it even though remember has no
    // keys. A Success with currentPage 2 and totalPage 10 gives "2 / 10". Every other state shows
    // "VOZ".
    val appBarText: String by remember { derivedStateOf {
        (uiState as? UIThreadState.Success)?.let { (it.data.currentPage.toString() +" / "+it.data.totalPage.toString()) } ?: "VOZ" } }

    // The same flag sets MyAppBar's isTopBar and is passed as CustomScaffold's last argument,
    // which keeps the bar and the scaffold layout in agreement.
    val appbarPositionTop = appBarViewModel.isAppbarPositionTop
    CustomScaffold(appBar = {
        MyAppBar(text = appBarText, isTopBar = appbarPositionTop, model = appBarViewModel, controller = navController)},
        body = {paddingValues ->
            when (val currentState = uiState) {
                is UIThreadState.ErrorInfo -> {
                    ErrorUI(message = currentState.data, onClickRetry = { model.tryAgain() })
                }

                is UIThreadState.Loading -> {
                    LoadingUI()
                }

                is UIThreadState.LoadingNext -> {
                    // LoadingNext replaces the whole list with the loading UI, just as Loading
                    // does, so the list leaves composition while the next page loads.
                    LoadingUI()
                }

                is UIThreadState.Success -> {

                    // The refresh state is built from model.isRefreshing. Each pull launches a
                    // coroutine tied to this composition, which hands the drag direction, the view
                    // and the shared listState to refreshAndScroll.
                    PullToRefresh(state = rememberPullToRefreshState(model.isRefreshing), onRefresh = { dragDirection ->
                        coroutineScope.launch {
                            model.refreshAndScroll(dragDirection,view,listState)
                        }
                    }){
                        InboxLazyColumn(listState = listState, data = currentState.data,{ item -> model.navigateToThreadContent(navController = navController,item = item) })
                    }
                }
            }
        }, appbarPositionTop)
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun InboxLazyColumn(listState: LazyListState, data: ThreadModelDetail,onClickItem: (ForumContent) -> Unit = {}) {

    // The bottom content padding equals the navigation bar inset, so the last item can scroll
    // clear of the system bar.
    LazyColumn(
        modifier = Modifier
            .padding(horizontal = 5.dp)
            .fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()),
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        // forEach of list thread
        for (groupThread in data.listThreads) {
            // Each group adds one pinned header followed by its own items, so a header stays on
            // top while its group scrolls.
            stickyHeader {
                Header(text = groupThread.stickyHeader)
            }
            // Keys are the ids of either ForumContent kind. LazyColumn fails on duplicate keys, so
            // ids must be unique across all groups, not only within one group.
            items( groupThread.threadModel.size,  key = { index ->
                val content = groupThread.threadModel[index]
                when (content) {
                    is ForumContent.SubForumModel -> content.id
                    is ForumContent.ThreadModel -> content.id
                }
            }) { index ->
                val content = groupThread.threadModel[index]
                // Only ThreadModel entries draw anything. A SubForumModel entry still takes a
                // keyed slot but shows no content and is not clickable.
                if (content is ForumContent.ThreadModel){
                    ThreadItemView(
                        data = content,
                        modifier = Modifier.clickable{onClickItem(content)} ,
                        primaryColor = MaterialTheme.colorScheme.primary.toArgb(),
                        secondaryColor = MaterialTheme.colorScheme.secondary.toArgb(),
                        titleFontSize = with(LocalDensity.current) {
                            // The title size is converted from sp to whole pixels with the current
                            // density. For example, 16 sp at density 2.0 and font scale 1 gives 32
                            // px. The body text size is passed as its raw sp value instead.
                            MaterialTheme.typography.bodyLarge.fontSize.toPx().toInt()
                        },
                        textSize = MaterialTheme.typography.bodyMedium.fontSize.value,
                        true
                    )
                }

            }
        }
    }
}
