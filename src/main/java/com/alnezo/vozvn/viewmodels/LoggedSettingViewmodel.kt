/*
 * Loads the logged-in user's settings once for each instance of this view model. A coroutine waits
 * until the app bar view model reports it is initialized, then fetches a visitor-menu JSON path
 * through the crawl data source. The result is published as a state the UI collects.
 */
package com.alnezo.vozvn.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnezo.vozvn.data.models.LoggedUserSettingModel
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class LoggedSettingViewmodel @Inject constructor(
    val appBarViewModel: AppBarViewModel,
    private val crawlDataSource: CrawlDataSource,
    @ApplicationContext private val context: Context
) : ViewModel(){
    /**
     * Starts as Loading and moves to Success once the settings request returns, or to Error when
     * it fails.
     */
    private val _state = MutableStateFlow<UIReactionState<LoggedUserSettingModel>>(
        UIReactionState.Loading())

    val state : MutableStateFlow<UIReactionState<LoggedUserSettingModel>> = _state
    init {
        viewModelScope.launch {
            // Suspends until the flow from isInitialized emits true, because first { it } skips
            // false values, so the request never starts earlier.
            appBarViewModel.isInitialized().first { it }
            try {
                val result =  crawlDataSource.getLoggedUserSettingModelUser("/account/visitor-menu?_xfResponseType=json&_xfWithData=1")
                _state.value = UIReactionState.Success(result)
            } catch (e: Exception) {
                // A null exception message becomes the text "null" here, because toString is
                // called on the nullable value.
                _state.value = UIReactionState.Error(e.message.toString())
            }
        }
    }
    /**
     * Delegates straight to the crawl data source's encoder and adds no checks of its own.
     */
    fun getURLEncode(url: String) : String{
        return crawlDataSource.getEncodeString(url)
    }
}
