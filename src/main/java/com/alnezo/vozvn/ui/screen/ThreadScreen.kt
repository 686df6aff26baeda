/*
 * Builds the Compose screen that lists the threads and sub-forums of one forum section, driven by
 * the UI state that ThreadViewModel exposes. On first composition it hands the given subLink to
 * the view model and fetches data once. It then switches between a loading view, an error view
 * with retry, and a pull-to-refresh list grouped under sticky headers. The app bar shows the page
 * position, and its previous/next buttons and its title dialog send page changes back to the view
 * model. One LazyListState is shared by those actions and by the refresh handler, so every page
 * change can move the same list back to the top.
 */
package com.alnezo.vozvn.ui.screen

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.alnezo.vozvn.data.models.ForumContent
import com.alnezo.vozvn.ui.common.AppBarRowContent
import com.alnezo.vozvn.ui.common.CustomScaffold
import com.alnezo.vozvn.ui.common.ErrorUI
import com.alnezo.vozvn.ui.common.ForumItem
import com.alnezo.vozvn.ui.common.Header
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.common.MyAppBar
import com.alnezo.vozvn.ui.common.ThreadItemView
import com.alnezo.vozvn.ui.components.DialogHelper
import com.alnezo.vozvn.ui.components.pulltorefresh.DragDirection
import com.alnezo.vozvn.ui.components.pulltorefresh.PullToRefresh
import com.alnezo.vozvn.ui.components.pulltorefresh.rememberPullToRefreshState
import com.alnezo.vozvn.ui.theme.VozVNTheme
import com.alnezo.vozvn.viewmodels.ThreadViewModel
import com.alnezo.vozvn.viewmodels.UIThreadState
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * The ExperimentalFoundationApi opt-in is needed for the stickyHeader call in the list below.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ListThread(
    navController: NavHostController,
    subLink: String,
    viewModel: ThreadViewModel = hiltViewModel(),
) {
    // This scope is tied to this composition, so work launched from click callbacks, such as the
    // suspend scrollToItem, is cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The same list state goes to the app bar actions, gotoPage and refreshAndScroll, so each of
    // them can reposition the visible list.
    val listState = rememberLazyListState()
    val view = LocalView.current

    val appBarViewModel = viewModel.appBarViewModel

    // Reading the delegated uiState inside derivedStateOf makes the title recompute whenever the
    // state changes, even though remember has no keys. For example, currentPage 3 and totalPage 12
    // give "3 / 12", and any state other than Success shows "VOZ".
    val appBarText by remember {
        derivedStateOf {
            if (uiState is UIThreadState.Success) {
                // The explicit casts are needed because uiState is a delegated property, and
                // Kotlin cannot smart-cast it after the is check.
                val currentPage = (uiState as UIThreadState.Success).data.currentPage
                "$currentPage" + " / " + (uiState as UIThreadState.Success).data.totalPage
            } else {
                "VOZ"
            }
        }
    }

    val primaryColor = MaterialTheme.colorScheme.primary.toArgb()
    val secondaryColor = MaterialTheme.colorScheme.secondary.toArgb()
    // The title size is turned into whole pixels with the current density; for example, 16sp at
    // density 2.0 and font scale 1 gives 32. The subtitle size below stays a plain sp number.
    val fontSizeTitle = with (LocalDensity.current) {MaterialTheme.typography.bodyLarge.fontSize.toPx()}.toInt()
    val fontSizeSubtitle = MaterialTheme.typography.bodyMedium.fontSize.value
    val context = LocalContext.current

    // Keyed on Unit, this runs once each time the screen enters composition. The null check on the
    // view model's subLink stops a second fetch when the view model is still alive from an earlier
    // visit.
    LaunchedEffect(Unit){
        if (viewModel.subLink.value == null) {
            viewModel.setSubLink(subLink)
            // Make an API call
            viewModel.fetchData()
        }
    }
    val appbarPositionTop = appBarViewModel.isAppbarPositionTop

    CustomScaffold(
        appBar = {
            MyAppBar(
                text = appBarText,
                actions = { AppBarRowContent(
                prePage = {
                    scope.launch {
                        // The previous-page button reuses the UP refresh path, like pulling from
                        // the top. It then ticks haptics and jumps to the first item, in that
                        // order, inside the launched coroutine.
                        viewModel.onRefreshing(DragDirection.UP)
                        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                        // scrollToItem suspends, which is why these actions run inside
                        // scope.launch and not directly in the click lambda.
                        listState.scrollToItem(0)
                    }
                },
                nextPage = {
                    scope.launch {
                        // The DOWN direction is passed so the view model can tell this request apart
                        // from the top one.
                        viewModel.onRefreshing(DragDirection.DOWN)
                        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                        listState.scrollToItem(0)
                    }
                },
                    isLoginState = appBarViewModel.isLogin.collectAsStateWithLifecycle(),
                    usernameSet = appBarViewModel.username.collectAsStateWithLifecycle(),
                    viewModel = appBarViewModel,
                    notificationBadgeCountState = appBarViewModel.notificationBadgeCount.collectAsStateWithLifecycle(),
                    inboxBadgeCountState = appBarViewModel.inboxBadgeCount.collectAsStateWithLifecycle(),
                    expanded = appBarViewModel.dropDownExpanded.collectAsStateWithLifecycle(),
                    navController = navController,
                    isDisplayHistoryAndBookmark = true,
                    isAppbarPositionTop = appbarPositionTop,
                    context = context,
                    isPrePage = true, isNextPage = true, canReply = false, replyOnClick = {}, isDisplayMoreOptions = false
                ) },
                onClickTitle = {
                    // Show a dialog
                    if (uiState is UIThreadState.Success) {
                        // If totalPage is missing, the dialog allows up to 100 pages. If
                        // currentPage is missing, it is treated as page 1.
                        val pageCount = (uiState as UIThreadState.Success).data.totalPage?.toInt() ?: 100
                        val currentPage = (uiState as UIThreadState.Success).data.currentPage?.toInt() ?: 1
                        // The dialog gets the context only through a WeakReference. The chosen
                        // page comes back in the trailing lambda.
                        DialogHelper.showPageNavigate(
                            context = WeakReference(context),
                            maxPageNumber = pageCount ,
                            currentPage = currentPage
                        ){ page ->
                            scope.launch {
                                // The page change reuses the subLink given to this screen and
                                // passes the shared list state, so gotoPage can reposition the
                                // list.
                                viewModel.gotoPage(page, subLink, listState)
                            }
                        }
                    }
                },
                onSecondaryClick = { appBarViewModel.toggleDropDownExpand() },
                model = appBarViewModel,
                isTopBar = appbarPositionTop,
                controller = navController
                )
        },
        {
        // Copying uiState into a local val lets the branches below smart-cast and read state.data
        // without casting.
        when (val state = uiState) {
            is UIThreadState.Loading -> {
                LoadingUI()
            }
            is UIThreadState.Success -> {
                // The refreshing flag comes from the view model, so the indicator reflects the
                // view model's work and not just the gesture.
                val refreshState = rememberPullToRefreshState(isRefreshing = viewModel.isRefreshing)
                PullToRefresh(
                        state = refreshState,
                        onRefresh = { dragDirection ->
                            scope.launch {
                                // The direction reported by the gesture is forwarded together with
                                // the view and the shared list state.
                                viewModel.refreshAndScroll(dragDirection, view, listState)
                            }
                        }
                ) {
                    // The bottom content padding equals the navigation-bar inset, so the last item
                    // can scroll clear of the system bar.
                    LazyColumn(
                        modifier = Modifier
                            .padding(horizontal = 5.dp),
                        state = listState,
                        contentPadding = PaddingValues(
                            bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                        ),
                        verticalArrangement = Arrangement.spacedBy(5.dp)
                    ) {
                        // Each group adds one sticky header followed by its own items, and the
                        // groups keep their order from the data.
                        state.data.listThreads.forEach { threadGroup ->
                            stickyHeader {
                                Header(threadGroup.stickyHeader)
                            }
                            // Both content variants supply an id as the item key. LazyColumn
                            // requires keys to be unique across the whole list, including across
                            // groups, and it throws on duplicates.
                            items(
                                items = threadGroup.threadModel,
                                key = {
                                    when (it) {
                                        is ForumContent.ThreadModel -> it.id
                                        is ForumContent.SubForumModel -> it.id
                                    }
                                }
                            ) { threadItem ->
                                when (threadItem) {
                                    is ForumContent.ThreadModel -> {
                                        // Thread entries open through the view model's navigation
                                        // helper, while sub-forum entries build their route here.
                                        ThreadItemView(
                                            threadItem,
                                            modifier = Modifier.clickable {
                                                viewModel.navigateToThreadContent(
                                                    navController,
                                                    threadItem
                                                )
                                            },
                                            primaryColor,
                                            secondaryColor,
                                            titleFontSize = fontSizeTitle,
                                            textSize = fontSizeSubtitle,
                                        )
                                    }

                                    is ForumContent.SubForumModel -> {
                                        ForumItem(
                                            threadItem,
                                            modifier = Modifier.clickable {
                                                // The sub-forum link goes through encodeText before
                                                // it is placed in the "Thread/" route segment, which
                                                // reopens this same screen for that sub-forum.
                                                navController.navigate("Thread/${viewModel.encodeText(threadItem.link)}")
                                            }
                                        )
                                    }
                                }

                            }
                        }
                    }
                }
            }

            is UIThreadState.ErrorInfo -> {
                // Retry is delegated entirely to the view model's tryAgain.
                ErrorUI(message = state.data, onClickRetry = {
                    viewModel.tryAgain()
                })
            }

            is UIThreadState.LoadingNext -> {
                // LoadingNext shows the same full-screen loader as Loading, so the list is
                // replaced while the next load runs.
                LoadingUI()
            }
        }
        },
        appbarPositionTop = appbarPositionTop
    )
}

@Preview
@Composable
fun ListThreadPreview() {
    val navController = rememberNavController()
    // Dynamic color is turned off so the preview uses the fixed theme colors.
    VozVNTheme(dynamicColor = false) {
        ListThread(navController, "f/chuyen-tro-linh-tinh™.17/")
    }
}
