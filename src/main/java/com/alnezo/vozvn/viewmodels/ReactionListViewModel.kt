/*
 * Holds the reaction list for one URL. Callers store the URL, set loading, then call
 * getReactionList. That call waits for the app bar view model to report it is initialized, fetches
 * the list on the IO dispatcher and writes Success or Error into the state flow. The loading flag
 * is cleared once the fetch returns or throws.
 */
package com.alnezo.vozvn.viewmodels

import androidx.lifecycle.ViewModel
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.models.ReactionItemModel
import com.alnezo.vozvn.data.models.ReactionModel
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

@HiltViewModel
class ReactionListViewModel @Inject constructor(
    private val crawlDataSource: CrawlDataSource,
    val appBarViewModel: AppBarViewModel
)
    :ViewModel(){
    /**
     * Set by setURL and only read back through getURL, because getReactionList takes its URL as an
     * argument.
     */
    private var reactionURL: String? = null

    private val _state = MutableStateFlow<UIReactionState<ReactionModel>>(
        UIReactionState.Loading())
    val state : MutableStateFlow<UIReactionState<ReactionModel>> = _state

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading
    init {
        printLog("ReactionListViewModel: Iniliztre")
    }
    fun setURL(url: String){
        reactionURL = url
    }
    fun getURL() = reactionURL

    fun setLoading(value: Boolean) {
        _isLoading.value = value
    }
    fun getURLEncode(url: String) : String{
        return crawlDataSource.getEncodeString(url)
    }
    /**
     * The optional existing list goes to the data source unchanged, and state stays Loading until
     * a fetch ends.
     */
    suspend fun getReactionList(url: String, reactionListModel: List<ReactionItemModel>? = null){
        withContext(Dispatchers.IO){
            appBarViewModel.isInitialized().first { it }
            try {
                val result = crawlDataSource.getReactionList(url, reactionListModel)
                _state.value = UIReactionState.Success(result)
            } catch (e: Exception){
                _state.value = UIReactionState.Error(e.message.toString())
            } finally {
                // Clears the flag even when the fetch throws, so a loading indicator does not stay
                // on after an error.
                setLoading(false)
            }
        }
    }
}
