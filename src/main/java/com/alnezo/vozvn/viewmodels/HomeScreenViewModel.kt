/*
 * Holds the home screen's load state as a StateFlow that starts at Loading, then becomes Success
 * with crawled home data or ErrorInfo with the exception message. Loading starts only once the
 * injected app bar view model's initialized flow first emits true. tryAgain shows Loading for one
 * second before reloading.
 */
package com.alnezo.vozvn.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class HomeScreenViewModel @Inject constructor(
    private val crawlDataSource: CrawlDataSource,
    val appBarViewModel: AppBarViewModel
) : ViewModel() {

    private val _uiState = MutableStateFlow<UIState>(UIState.Loading)
    val uiState: StateFlow<UIState> get() = _uiState

    init {
        printLog("HomeScreenViewModel: -> Initialize")
        viewModelScope.launch {
            // Wait until the app bar reports it is initialized before loading
            appBarViewModel.isInitialized().first { it }
            printLog("HomeScreenViewModel: -> Fetching data from voz")
            getData()
        }
    }

    fun encodeText(input: String) = crawlDataSource.getEncodeString(input)

    /**
     * Each call launches a new coroutine and does not cancel earlier loads.
     */
    private fun getData() {
        _uiState.value = UIState.Loading
        viewModelScope.launch {
            try {
                val result = crawlDataSource.getHomeData()
                _uiState.value = UIState.Success(result)
            } catch (e: Exception) {
                // A null message becomes the text "null" through toString.
                _uiState.value = UIState.ErrorInfo(e.message.toString())
                printLog("HomeScreenViewModel ${e.message}")
            }
        }
    }

    fun tryAgain() {
        viewModelScope.launch {
            _uiState.value = UIState.Loading
            // The pause keeps Loading visible for at least a second before getData runs.
            delay(1000)
            getData()
        }

    }
}
