/*
 * Keeps the state of a forum thread screen: the current sub link, a flow of UI states and a
 * refreshing flag. fetchData waits until the app bar view model reports it is initialized, then
 * loads the thread at the sub link into a Success or ErrorInfo state. Pull gestures go through
 * refreshAndScroll and onRefreshing to loadPage, which moves to the next or previous page of the
 * loaded data. gotoPage and tryAgain set the sub link or state and then reuse fetchData, so the
 * sub link must be set before a fetch.
 */
package com.alnezo.vozvn.viewmodels

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.alnezo.vozvn.ContentScreenObject
import com.alnezo.vozvn.data.models.ForumContent
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import com.alnezo.vozvn.ui.components.pulltorefresh.DragDirection
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@HiltViewModel
class ThreadViewModel @Inject constructor(
    private val crawlDataSource: CrawlDataSource,
    val appBarViewModel: AppBarViewModel
) : ViewModel() {
    /**
     * Starts as Loading, so the screen shows loading until the first fetch ends.
     */
    private val _uiState = MutableStateFlow<UIThreadState>(UIThreadState.Loading)
    private val _subLink = MutableStateFlow<String?>(null)
    var isRefreshing by mutableStateOf(false)
        private set

    val uiState: StateFlow<UIThreadState>
        get() = _uiState.asStateFlow()

    val subLink: StateFlow<String?>
        get() = _subLink.asStateFlow()

    /**
     * Passing false for showLoading keeps the current content on screen while the new load runs.
     */
    fun fetchData(showLoading: Boolean = true) {
        viewModelScope.launch {
            if (showLoading) {
                _uiState.value = UIThreadState.Loading
            }

            // Suspends until isInitialized emits true and collects no further values.
            appBarViewModel.isInitialized().first { it }

            _uiState.value = try {
                // With a null sub link no request is made, and the state becomes an ErrorInfo.
                subLink.value?.let {
                    val articles = crawlDataSource.getThreadData(it)
                    UIThreadState.Success(articles)
                } ?: UIThreadState.ErrorInfo("No link available")
            } catch (error: Exception) {
                UIThreadState.ErrorInfo(error.message ?: "")
            }
        }
    }

    private suspend fun loadPage(isNextPage: Boolean) {
        withContext(Dispatchers.IO) {
            // Pages only move from a loaded thread, so a Loading or ErrorInfo state ends the call
            // with nothing changed.
            val currentState = uiState.value as? UIThreadState.Success ?: return@withContext
            val url = if (isNextPage) {
                currentState.data.nextPage
            } else {
                currentState.data.prevPage
            }
            if (url.isNullOrEmpty()) return@withContext

            try {
                // The sub link is set before the request, so a later tryAgain reloads this page
                // even if this request fails.
                setSubLink(url)
                _uiState.value = UIThreadState.Success(
                    crawlDataSource.getThreadData(url)
                )
            } catch (error: Exception) {
                _uiState.value = UIThreadState.ErrorInfo(error.message ?: "")
            }
        }
    }

    suspend fun onRefreshing(dragDirection: DragDirection?) {
        // Stops overlapping gestures, and the finally block clears the flag even when loadPage
        // throws or is cancelled.
        if (isRefreshing) return

        isRefreshing = true
        try {
            // Dragging DOWN goes to the next page, while UP or null goes to the previous page.
            loadPage(isNextPage = (dragDirection == DragDirection.DOWN))
        } finally {
            isRefreshing = false
        }
    }

    fun tryAgain() {
        viewModelScope.launch {
            _uiState.value = UIThreadState.Loading
            // Keeps Loading shown for one second before the new fetch, which sets Loading again.
            delay(1000)
            fetchData()
        }
    }

    fun setSubLink(link: String) {
        _subLink.value = link
    }

    fun encodeText(input: String) = crawlDataSource.getEncodeString(input)

    fun navigateToThreadContent(navController: NavHostController, item: ForumContent.ThreadModel) {
        // The content object is serialized to JSON and passed through encodeText so it can sit
        // inside the route.
        navController.navigate("Content/${encodeText(Json.encodeToString(ContentScreenObject(item.link, item.title, null, null)))}")
    }

    suspend fun refreshAndScroll(
        dragDirection: DragDirection?,
        view: View,
        listState: LazyListState
    ) {
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        onRefreshing(dragDirection)
        listState.scrollToItem(0)
    }

    fun gotoPage(
        page: String,
        urlLink: String,
        listState: LazyListState) {

        // Ignored unless a thread is loaded.
        if (_uiState.value !is UIThreadState.Success) return

        viewModelScope.launch {
            // For example, a urlLink of "t/1/" with page "3" gives "t/1/page-3".
            setSubLink(urlLink + "page-$page")
            fetchData()
            // fetchData only launches its own coroutine, so this scroll runs at once, before the
            // new page arrives.
            listState.scrollToItem(0)
        }
    }
}
