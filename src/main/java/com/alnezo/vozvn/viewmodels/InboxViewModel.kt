/*
 * Loads a paged list of inbox conversations through the crawl data source and exposes it as a
 * state flow that moves between Loading, Success and ErrorInfo. The first fetch starts at
 * construction and waits until the app bar view model reports it is initialized. A pull-to-refresh
 * drag takes the next or previous page link from the current Success state, stores it as the
 * current URL and replaces the state with that page. Opening an item serializes its link and title
 * to JSON, encodes that through the data source and navigates to the Content route.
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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@HiltViewModel
class InboxViewModel @Inject constructor(
    private val crawlDataSource: CrawlDataSource,
    val appBarViewModel: AppBarViewModel
) : ViewModel() {
    private val _uiState = MutableStateFlow<UIThreadState>(UIThreadState.Loading)
    val uiState: StateFlow<UIThreadState>
        get() = _uiState
    /**
     * Holds the URL of the page last loaded, starting at the direct-messages path, so fetchData
     * and tryAgain reload that page rather than the first one.
     */
    private val _dmURL = MutableStateFlow("/direct-messages/")
    init {
        // Fetch data
        fetchData()
    }
    fun fetchData(showLoading: Boolean = true){
        viewModelScope.launch{
            if(showLoading)
                _uiState.value = UIThreadState.Loading
            // Suspends until the app bar view model emits true, so no request is made before then.
            appBarViewModel.isInitialized().first { it }
            try {
                val data = crawlDataSource.getListInboxData(_dmURL.value)
                _uiState.value = UIThreadState.Success(data)
            }
            catch (e: Exception) {
                // A null exception message becomes an empty string, so the error state always
                // carries text.
                _uiState.value = UIThreadState.ErrorInfo(e.message ?: "")
            }
        }
    }
    private suspend fun loadPage(isRefreshingDown: Boolean) {
        withContext(Dispatchers.IO){
            // Paging needs the links of a loaded page, so nothing happens while the state is
            // Loading or ErrorInfo.
            val content = (_uiState.value as? UIThreadState.Success) ?: return@withContext
            // A DOWN drag follows nextPage and an UP drag follows prevPage.
            val link = (if(isRefreshingDown) content.data.nextPage else content.data.prevPage)
            if (link.isNullOrEmpty()) return@withContext
            try {
                // The URL is stored before the request, so it changes even when that request
                // fails, and a later tryAgain retries the new page.
                setURL(link)
                val data = crawlDataSource.getListInboxData(link)
                _uiState.value = UIThreadState.Success(data)
            } catch (e: Exception) {
                _uiState.value = UIThreadState.ErrorInfo(e.message ?: "")
            }
        }
    }
    private fun setURL(link: String) {
        _dmURL.value = link
    }
    fun tryAgain(){
        viewModelScope.launch {
            _uiState.value = UIThreadState.Loading
            // Holds Loading on screen for a second before fetchData sets Loading again and sends
            // the request.
            delay(1000)
            fetchData()
        }
    }
    private fun encodeText(text: String): String {
        return crawlDataSource.getEncodeString(text)
    }
    fun navigateToThreadContent(navController: NavHostController, item: ForumContent) {
        // Only ThreadModel items are accepted; any other ForumContent type makes this cast throw.
        val threadLink = (item as ForumContent.ThreadModel).link
        val contentJson = Json.encodeToString(
            ContentScreenObject(
            contentURL = threadLink,
            contentTitle = item.title
        )
        )
        navController.navigate("Content/${encodeText(contentJson)}")
    }

    var isRefreshing by mutableStateOf(false)
        private set

    suspend fun onRefreshing(dragDirection: DragDirection) {
        // Drops a drag that arrives while a page is still loading; the finally block clears the
        // flag even when loadPage throws or is cancelled.
        if(isRefreshing) return
        isRefreshing = true
        try{
            loadPage(dragDirection == DragDirection.DOWN)
        } finally {
            isRefreshing = false
        }
    }
    suspend fun refreshAndScroll(dragDirection: DragDirection, view: View, listState: LazyListState){
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        onRefreshing(dragDirection)
        // Moves the list back to the first item after the new page has replaced the old one.
        listState.scrollToItem(0)
    }
}
