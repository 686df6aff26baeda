/*
 * Pages through saved thread-history rows from HistoryDao and exposes the rows loaded so far as a
 * StateFlow for the UI. Each loadData call appends one page of limit rows starting at offset.
 * Deleting one entry or all entries updates both the list and offset, so the next page still lines
 * up with the remaining database rows. navigate turns an entry into a JSON route argument for the
 * content screen.
 */
package com.alnezo.vozvn.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.alnezo.vozvn.ContentScreenObject
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.db.HistoryDao
import com.alnezo.vozvn.data.models.ThreadHistoryModel
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val crawlDataSource: CrawlDataSource,
    private val historyDao: HistoryDao
) : ViewModel() {

    /**
     * Blocks a second page fetch while one is running; the coroutine clears it when its page is
     * appended.
     */
    private var isLoading = false
    /**
     * Rows requested so far: after two loads it is 40, so the third load asks for rows 40 to 59.
     */
    private var offset = 0
    private val limit = 20 // Number of items per page

    private val _historyList = MutableStateFlow<List<ThreadHistoryModel>>(emptyList())
    val historyList: StateFlow<List<ThreadHistoryModel>> = _historyList


    /**
     * The first page is fetched as soon as the ViewModel is created.
     */
    init {
        loadData()
    }

    fun loadData() {
        if (isLoading) {
            return
        }
        isLoading = true


        viewModelScope.launch(Dispatchers.IO) {
            val newData = historyDao.getHistoryPage(limit, offset)
            // Appending keeps earlier pages visible as the user scrolls further.
            _historyList.update { it + newData }
            offset += limit
            isLoading = false
        }
    }

    fun removeHistory(id: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            historyDao.deleteHistory(id)
            withContext(Dispatchers.Main) {
                // Update StateFlow to reflect deletion; the next page starts one row earlier
                _historyList.update { list -> list.filter { it.id != id } }
                offset--
            }
        }
    }

    fun removeAllHistory() {
        viewModelScope.launch(Dispatchers.IO) {
            historyDao.deleteAllHistory()
            withContext(Dispatchers.Main) {
                // Clear the StateFlow as all history is deleted
                _historyList.value = emptyList()
                // With offset back at 0, the next loadData starts again from the first row.
                offset = 0
            }
        }
    }

    fun navigate(
        navController: NavHostController,
        item: ThreadHistoryModel
    ) {
        try {
            // A null currentURL throws here; the catch below logs it and no navigation happens. A
            // missing title or scroll position gets a default.
            val jsonString = Json.encodeToString<ContentScreenObject>(
                ContentScreenObject(
                    contentURL = item.currentURL!!,
                    contentTitle = item.title ?: "Unknown Title",
                    scrollTo = item.pageScrollY?.toString() ?: "",
                    historyID = item.id
                )
            )
            navController.navigate("Content/" + encode(jsonString))
        } catch (e: Exception) {
            printLog(e.message.toString())
        }
    }

    private fun encode(url: String): String {
        return crawlDataSource.getEncodeString(url)
    }
}
