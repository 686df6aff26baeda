/*
 * Shows a thread page inside a long-lived web view held by ContentViewModel, with Compose wrapped
 * around it. ContentWebView collects the view model's state flows, builds or resumes the web view,
 * and passes it to ContentWebViewLayout. That function inflates a CoordinatorLayout, puts the app
 * bar either at the top as a collapsing toolbar or at the bottom, and moves the web view into a
 * SwipeRefreshLayoutBottom. HandleNavigationEvent turns events from the view model into navigation
 * routes or a share dialog. Because the web view outlives the composition, leaving the screen
 * pauses and disables it, and releasing the layout detaches it from its parent.
 */
package com.alnezo.vozvn.ui.screen

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.alnezo.vozvn.ContentScreenObject
import com.alnezo.vozvn.ImageViewerScreenObject
import com.alnezo.vozvn.PostReplyScreenObject
import com.alnezo.vozvn.R
import com.alnezo.vozvn.RouteName
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.models.PostResult
import com.alnezo.vozvn.ui.common.AppBarRowContent
import com.alnezo.vozvn.ui.common.CustomDialog
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.common.MyAppBar
import com.alnezo.vozvn.ui.common.UserShareLink
import com.alnezo.vozvn.ui.components.DialogHelper
import com.alnezo.vozvn.ui.components.NestedWebView
import com.alnezo.vozvn.ui.components.swipeRefreshLayout.SwipeRefreshLayoutBottom
import com.alnezo.vozvn.util.POSTTYPE
import com.alnezo.vozvn.viewmodels.content.ContentViewModel
import com.alnezo.vozvn.viewmodels.content.UIContentState
import com.alnezo.vozvn.viewmodels.content.UINavigateState
import com.alnezo.vozvn.viewmodels.content.convertPxToDp
import com.alnezo.vozvn.viewmodels.content.getURLEncode
import com.alnezo.vozvn.viewmodels.content.setPaddingWebView
import java.lang.ref.WeakReference
import kotlin.reflect.KFunction1
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Entry composable for the thread screen. The view model owns the web view, the page data and the
 * one-shot navigation events, so this function only reacts to their flows and forwards user
 * actions back to the view model.
 */
@Composable
fun ContentWebView(
    navController: NavHostController,
    viewModel: ContentViewModel = hiltViewModel(),
) {

    val articleState = viewModel.uiState.collectAsStateWithLifecycle()

    // The null initial value means no event is handled until navState emits its first one.
    val event = viewModel.navState.collectAsStateWithLifecycle(initialValue = null)

    val webView = viewModel.webViewState.collectAsStateWithLifecycle()

    val isRefreshing = viewModel.isRefreshing.collectAsStateWithLifecycle()

    val appbarViewModel = viewModel.appBarViewModel

    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Used only when the web view is first created, as its default font size taken from the
    // theme's body text size.
    val fontSize =
        MaterialTheme.typography.bodyLarge.fontSize.value.toInt()

    /* for edge-to-edge UI
       system bars (status and navigation -- bottom navigation and 3 buttons)
    */
    val topPaddingPx = with(density) {
        // The system bar insets are converted to pixels because the inflated layout and the web
        // view padding helpers take pixel values.
        WindowInsets.systemBars.asPaddingValues()
            .calculateTopPadding().roundToPx()
    }
    val bottomPaddingPx = with(density) {
        WindowInsets.systemBars.asPaddingValues()
            .calculateBottomPadding().roundToPx()
    }

    // Runs each time the screen enters the composition, for example when returning from the reply
    // or edit screen, and not on every recomposition.
    LaunchedEffect(Unit) {
        // isEnabled is null only while the pooled web view does not exist yet, so the first entry
        // builds it. Any later entry reuses the existing view, re-enabling one disabled on dispose.
        if (webView.value?.isEnabled == null) {
            viewModel.initModel(context)
            // Set only on the first build; a resumed web view keeps the font size it already has.
            webView.value?.settings?.defaultFontSize = fontSize
        } else {
            webView.value?.isEnabled = true
            webView.value?.onResume()
            webView.value?.resumeTimers()

            // The reply or edit screen leaves its result under "post_result" on this back stack
            // entry as a URL-encoded JSON string.
            val encodedObject = navController.currentBackStackEntry
                ?.savedStateHandle
                ?.get<String>("post_result")

            val contentObject = encodedObject?.let { enc ->
                val decoded = java.net.URLDecoder.decode(enc, "UTF-8")
                Json.decodeFromString<PostResult>(decoded) ?: run {
                    printLog("Missing or invalid contentObject")
                    null
                }
            }

            // A REPLY result appends the new post to the page, while an EDIT result replaces the
            // existing post. Any other type, or no result at all, leaves the page unchanged.
            if (contentObject != null && contentObject.type == POSTTYPE.REPLY) {
                viewModel.appendNewArticle(contentObject.content)
            } else if (contentObject != null && contentObject.type == POSTTYPE.EDIT) {
                viewModel.replaceArticle(contentObject.content)
            }
            // The key is removed so that a later re-entry does not apply the same reply or edit a
            // second time.
            navController.currentBackStackEntry?.savedStateHandle?.remove<String>("post_result")
        }


    }

    // Keyed on fontScale, so the zoom follows the system font setting; a fontScale of 1.15 gives a
    // textZoom of 115.
    LaunchedEffect(configuration.fontScale) {
        webView.value?.settings?.textZoom = (configuration.fontScale * 100).toInt()
    }

    // pause the pooled web view when the screen leaves the composition
    DisposableEffect(Unit) {
        // Disabling the view here is what sends the next entry into the resume branch above
        // instead of calling initModel again.
        onDispose {
            webView.value?.onPause()
            webView.value?.stopLoading()
            webView.value?.isEnabled = false
        }
    }

    // Nothing but the loading overlay is drawn until initModel has published a web view.
    if (webView.value != null) {
        Surface(modifier = Modifier.fillMaxSize()) {

            // Both values are read once when this composable runs and are then passed into the
            // layout.
            val hideAppbarOnScroll = viewModel.isAppbarHiddenOnScroll()
            val isAppbarPositionTop = viewModel.appBarViewModel.isAppbarPositionTop

            ContentWebViewLayout(
                webView = webView.value!!,
                initSwipeRefresh = viewModel::initSwipeRefresh,
                appbar = {

                    val currentPage =
                        (articleState.value as? UIContentState.Success)?.data?.currentPage
                            ?: "1"
                    val totalPage =
                        (articleState.value as? UIContentState.Success)?.data?.totalPage ?: "1"

                    val pageValue = "${currentPage} / ${totalPage}"

                    val isAppbarPositionTop = viewModel.appBarViewModel.isAppbarPositionTop


                    MyAppBar(
                        text = pageValue,
                        actions = { AppBarRowContent(
                        prePage = {
                            viewModel.viewModelScope.launch {
                                // isNextPage = false loads the previous page and true loads the
                                // next one. Both wait for the load to finish inside
                                // viewModelScope.
                                viewModel.webViewLoadPage(isNextPage = false, showLoadingIndicator = true).await()
                            }
                        },
                        nextPage = {
                            viewModel.viewModelScope.launch {
                                viewModel.webViewLoadPage(isNextPage = true, showLoadingIndicator = true).await()
                            }
                        },
                        replyOnClick = {

                            val orgURL = viewModel.getOrgURL()
                            if (!orgURL.isNullOrEmpty()) {
                                // The reply target is serialized to JSON and then URL-encoded, so
                                // characters such as slashes cannot break the "PostArticle/{arg}"
                                // route segment. Nothing happens when the original URL is null or
                                // empty.
                                val contentObject = PostReplyScreenObject(
                                    type = POSTTYPE.REPLY,
                                    url = orgURL
                                )

                                val encoded = Json.encodeToString(contentObject)

                                val encodedObject = java.net.URLEncoder.encode(
                                    encoded,
                                    java.nio.charset.StandardCharsets.UTF_8.toString()
                                )
                                navController.navigate("PostArticle/$encodedObject")
                            }
                        },
                        isLoginState = appbarViewModel.isLogin.collectAsStateWithLifecycle(),
                        usernameSet = appbarViewModel.username.collectAsStateWithLifecycle(),
                        viewModel = appbarViewModel,
                        notificationBadgeCountState = appbarViewModel.notificationBadgeCount.collectAsStateWithLifecycle(),
                        inboxBadgeCountState = appbarViewModel.inboxBadgeCount.collectAsStateWithLifecycle(),
                        expanded = appbarViewModel.dropDownExpanded.collectAsStateWithLifecycle(),
                        navController = navController,
                        isDisplayHistoryAndBookmark = true,
                        isAppbarPositionTop = isAppbarPositionTop,
                        context = context,
                        canReply = true, isPrePage = true, isNextPage = true, isDisplayMoreOptions = false
                        ) },
                        onClickTitle = {

                            if (articleState.value is UIContentState.Success) {
                                // DialogHelper receives the context only through a WeakReference.
                                val safeContext = WeakReference(context)

                                // The page numbers are stored as strings and parsed with toInt;
                                // when the data is null, both the maximum and the current page
                                // fall back to 1.
                                DialogHelper.showPageNavigate(
                                    context = safeContext,
                                    maxPageNumber = (articleState.value as UIContentState.Success).data?.totalPage?.toInt()
                                        ?: 1,
                                    currentPage = (articleState.value as UIContentState.Success).data?.currentPage?.toInt()
                                        ?: 1,
                                    onConfirm = { page ->
                                        val originalPageUrl =
                                            (articleState.value as UIContentState.Success).data?.originalPageURL

                                        val url = "$originalPageUrl" + "page-$page"

                                        viewModel.viewModelScope.launch {
                                            // The target URL is the thread's original page URL
                                            // followed by "page-N"; for example, a base of "base/"
                                            // and page 3 give "base/page-3".
                                            viewModel.loadGotoPage(link = url).await()
                                        }
                                    }
                                )
                            }

                        },
                        isTopBar = isAppbarPositionTop,
                        onSecondaryClick = { appbarViewModel.toggleDropDownExpand() },
                        model = appbarViewModel,
                        controller = navController
                    )
                },
                viewModel = viewModel,
                hideAppbarOnScroll = hideAppbarOnScroll,
                isAppbarTop = isAppbarPositionTop,
                topBarHeight = topPaddingPx,
                bottomPadding = bottomPaddingPx
            )
        }
    }

    // The overlay is drawn over the web view during the first load and while a swipe refresh is
    // running.
    if (articleState.value == UIContentState.Loading || isRefreshing.value) {
        LoadingUI()
    }

    // The event is handled during composition, so it runs again whenever navState changes.
    if (event.value != null) {
        HandleNavigationEvent(event.value!!, navController, viewModel, context, articleState.value)
    }
}

/**
 * Builds the classic View hierarchy once and hands the view model the bar heights it needs to pad
 * the web page. With the app bar at the top, only the bottom inset pads the page. With the app bar
 * at the bottom, both heights are measured after layout.
 */
@Composable
fun ContentWebViewLayout(
    webView: NestedWebView,
    initSwipeRefresh: KFunction1<SwipeRefreshLayoutBottom, Unit>,
    appbar: @Composable () -> Unit,
    hideAppbarOnScroll: Boolean,

    isAppbarTop: Boolean,
    viewModel: ContentViewModel,

    bottomPadding: Int,
    topBarHeight: Int
) {
    // The factory runs once per AndroidView instance, and there is no update block. The app bar
    // position, the hide-on-scroll setting and the paddings therefore take effect only when this
    // view is created.
    AndroidView(
        factory = { context ->
            val view = LayoutInflater.from(context).inflate(
                R.layout.content_ui,
                null,
                false
            ) as CoordinatorLayout

            val swipeRefreshLayoutBottom =
                view.findViewById<SwipeRefreshLayoutBottom>(R.id.swipeRefreshLayoutBottom)

            if (isAppbarTop) {
                // Top mode: the compose toolbar sits inside the AppBarLayout, and the web view
                // drives its collapse as the page scrolls.
                val appbarLayout = view.findViewById<AppBarLayout>(R.id.app_bar)
                val composeView = view.findViewById<ComposeView>(R.id.compose_toolbar)

                val bottomHeightDP = viewModel.convertPxToDp(context, bottomPadding)
                appbarLayout.visibility = View.VISIBLE
                webView.initCollapseToolbar(appbarLayout)
                composeView.setContent {
                    appbar()
                    // The background is set inside setContent because the Material theme colour
                    // can only be read from a composition.
                    composeView.setBackgroundColor(MaterialTheme.colorScheme.background.toArgb())
                }

                if (!hideAppbarOnScroll) {
                    val collapsingToolbar =
                        view.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
                    val params = (collapsingToolbar.layoutParams as AppBarLayout.LayoutParams)
                    // SCROLL_FLAG_NO_SCROLL keeps the collapsing toolbar fixed in place when the
                    // user does not want the app bar hidden while scrolling.
                    params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
                    collapsingToolbar.layoutParams = params
                }

                // Pads the toolbar content below the status bar so it is not drawn underneath it
                // in edge-to-edge mode.
                composeView.setPadding(0, topBarHeight, 0, 0)

                // In top mode the page needs no top padding, because the AppBarLayout already sits
                // above the web view; only the bottom system bar inset is applied.
                viewModel.bottomHeightPx = bottomHeightDP
                viewModel.topHeightPX = 0f
                viewModel.setPaddingWebView(webView, bottomHeightDP)
                viewModel.didInitializedHeightBottomBar()

            } else {
                // Bottom mode: the compose toolbar lives in a FrameLayout padded by the navigation
                // bar inset, and the web view hides or shows it as the page scrolls.
                val bottomLayout = view.findViewById<FrameLayout>(R.id.bottom_container)
                val composeView = view.findViewById<ComposeView>(R.id.compose_toolbar2)
                bottomLayout.setPadding(0, 0, 0, bottomPadding)
                bottomLayout.visibility = View.VISIBLE
                webView.initBottomAppBar(bottomLayout)
                composeView.setContent {
                    appbar()
                    bottomLayout.setBackgroundColor(MaterialTheme.colorScheme.background.toArgb())
                }

                // The bottom bar's height is known only after layout. The listener removes itself
                // first, so the heights are computed exactly once.
                bottomLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        bottomLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        // This height includes the bottom padding set above, so the web view
                        // padding covers both the bar and the navigation bar inset.
                        val bottomHeightPx = bottomLayout.height
                        val bottomHeightDP = viewModel.convertPxToDp(context, bottomHeightPx)
                        val topHeightDP = viewModel.convertPxToDp(context, topBarHeight)

                        viewModel.bottomHeightPx = bottomHeightDP
                        viewModel.topHeightPX = topHeightDP

                        // The swipe layout receives raw pixel values, while the view model
                        // receives the same heights converted to dp.
                        swipeRefreshLayoutBottom.setBottomWebViewPadding(bottomLayout.height)
                        swipeRefreshLayoutBottom.setTopWebViewPadding(topBarHeight)
                        viewModel.didInitializedHeightBottomBar()
                        viewModel.setPaddingWebView(
                            webView,
                            bottomHeightDP, topHeightDP
                        )
                    }
                })
            }

            webView.setAppbarOptions(isAppbarTop, hideAppbarOnScroll)

            /*
            * init swipe layout refresh
            * */
            initSwipeRefresh(swipeRefreshLayoutBottom)

            (webView.parent as? ViewGroup)?.removeView(webView)
            swipeRefreshLayoutBottom.addView(webView)

            webView.initSwipeRefreshLayoutBottom(swipeRefreshLayoutBottom)

            view
        },
        modifier = Modifier.fillMaxSize(),
        onRelease = {
            // detach the pooled web view from its parent so it can be attached again later
            (webView.parent as? ViewGroup)?.removeView(webView)
        }
    )

}


/**
 * Maps one navigation event to a route or a dialog. Route arguments that carry JSON are
 * URL-encoded so they fit in a single path segment.
 */
@Composable
private fun HandleNavigationEvent(
    event: UINavigateState,
    controller: NavHostController,
    model: ContentViewModel,
    context: Context,
    articleState: UIContentState
) {
    // An avatar tap opens the image viewer with that single image.
    if (event is UINavigateState.ImageViewAvatar) {
        val contentObject = ImageViewerScreenObject(singleImg = event.data)
        val encoded = Json.encodeToString(contentObject)

        val encodedObject = java.net.URLEncoder.encode(
            encoded,
            java.nio.charset.StandardCharsets.UTF_8.toString()
        )

        controller.navigate("ImageViewScreen/$encodedObject")
    } else if (event is UINavigateState.ImagesArticles) {
        // The list comes from the loaded page and is null unless the state is Success. clickID
        // tells the viewer which image was tapped.
        val list =
            (articleState as? UIContentState.Success)?.data?.imageList
        val contentObject = ImageViewerScreenObject(list, event.clickID)
        val encoded = Json.encodeToString(contentObject)
        val encodedObject = java.net.URLEncoder.encode(
            encoded,
            java.nio.charset.StandardCharsets.UTF_8.toString()
        )
        controller.navigate("ImageViewScreen/$encodedObject")
    } else if (event is UINavigateState.Reaction) {
        // The reaction data is placed in the route as it is, without encoding.
        controller.navigate("ReactionScreen/${event.data}")
    } else if (event is UINavigateState.CopyPost) {
        // The share dialog is composed only while this event is current, and dismissing it calls
        // toggleBottomSheet on the view model.
        CustomDialog(
            contents = {
                UserShareLink(url = event.data, context = context)
            },
            onDismiss = model::toggleBottomSheet
        )
    } else if (event is UINavigateState.ReplySingleQuote) {
        // Quoting a single post opens the post editor as a reply, with the quoted content passed
        // in the reply field.
        val contentObject =
            PostReplyScreenObject(
                type = POSTTYPE.REPLY,
                url = event.originalUrl,
                reply = event.data
            )
        val encoded = Json.encodeToString(contentObject)
        val encodedObject = model.getURLEncode(encoded)
        controller.navigate("PostArticle/$encodedObject")

    } else if (event is UINavigateState.ViewProfile) {
        controller.navigate("${RouteName.ProfileUser}/${event.data}")
    } else if (event is UINavigateState.EditPost) {
        // Editing reuses the post editor route, with type EDIT, the post's URL and its current
        // content.
        val contentObject =
            PostReplyScreenObject(
                type = POSTTYPE.EDIT,
                url = event.url,
                reply = event.data
            )
        val encoded = Json.encodeToString(contentObject)
        val encodedObject = model.getURLEncode(encoded)
        controller.navigate("PostArticle/$encodedObject")
    } else if (event is UINavigateState.OpenContent) {
        // Both fields of ContentScreenObject receive event.data, and the result opens another
        // instance of this Content screen.
        val encoded = Json.encodeToString(ContentScreenObject(event.data, event.data))
        controller.navigate("Content/${model.getURLEncode(encoded)}")
    }

    // Every other event is cleared once it has been handled, so navState can move on. The CopyPost
    // event is left in place because its dialog is drawn only while that event remains current.
    if (event !is UINavigateState.CopyPost) {
        model.resetAppEvent()
    }
}
