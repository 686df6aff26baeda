/*
 * Runs a forum search screen. It builds a search form, posts it, follows it to a result link, and
 * publishes each loaded page of results as a UIThreadState that the UI observes. In searchButton,
 * the input is checked and a FormBody is assembled from the filters, including the prefix and
 * forum choices cached in the ViewModel. getLinkBeforeRedirect then asks crawlDataSource for the
 * result link, stores it in originalLink, and calls loadData, which turns the fetched page into
 * Success or ErrorInfo. loadPage and onTryAgain build on originalLink and the current Success
 * state, so they do nothing until a search has succeeded once. searchExtract maps one result
 * element to a ThreadModel.
 */
package com.alnezo.vozvn.viewmodels

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController

import com.alnezo.vozvn.ContentScreenObject
import com.alnezo.vozvn.SearchScreenObjectJson
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.models.DialogMultipleChoiceModel
import com.alnezo.vozvn.data.models.ForumContent
import com.alnezo.vozvn.data.models.SuggestionModel
import com.alnezo.vozvn.data.models.ThreadModelDetail
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import com.alnezo.vozvn.data.repositories.getMemberSuggestions
import com.alnezo.vozvn.data.repositories.getSearchFormOptions
import com.alnezo.vozvn.ui.adapters.SuggestionAdapter
import com.alnezo.vozvn.util.SearchMode

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import kotlinx.serialization.json.Json

import okhttp3.FormBody

import org.jsoup.nodes.Element

/**
 * Besides the search state, it keeps View references for the four search form tabs and the option
 * lists behind the multiple-choice dialogs, all of which live as long as the ViewModel.
 */
@HiltViewModel
class SearchViewModel @Inject constructor(
    private val crawlDataSource: CrawlDataSource,
    savedStateHandle: SavedStateHandle,
    val appBarViewModel: AppBarViewModel,
): ViewModel() {
    /**
     * Starts on tab 0 and changes only through setSelectedTabIndex, which does no range check.
     */
    private val _selectedTabIndex = MutableStateFlow(0)
    private val _uiState = MutableStateFlow<UIThreadState>(UIThreadState.Loading)
    /**
     * Has three states: null until init decides, true while the search bar is shown, and false
     * while it is hidden behind results.
     */
    private val _isShowBar = MutableStateFlow<Boolean?>(null)
    val isShowBar: StateFlow<Boolean?> = _isShowBar.asStateFlow()
    private val _title = MutableStateFlow<String?>(null)
    val title: StateFlow<String?> = _title.asStateFlow()

    /**
     * Holds the result link returned by getOrgLinkSearchContentUser; page links are built by
     * appending "&page=N" to it. It stays null until a lookup succeeds, and a failed lookup keeps
     * the previous value.
     */
    private var originalLink: String? = null

    /**
     * Compose state, so composables that read isRefreshing recompose. It is set true before a page
     * load and false in the finally block of loadData.
     */
    private val isRefreshingState = mutableStateOf(false)
    val isRefreshing: Boolean
        get() = isRefreshingState.value

    private val _suggestion = MutableStateFlow<List<SuggestionModel>>(emptyList())
    val suggestion: StateFlow<List<SuggestionModel>> = _suggestion

    /**
     * Keyed by the exact query text, so "ab" and "Ab" are separate entries. Nothing is ever
     * removed, so a repeated query skips the network for the life of the ViewModel.
     */
    private val suggestionCache = mutableMapOf<String, List<SuggestionModel>>()

    fun getUiState(): StateFlow<UIThreadState> {
        return _uiState.asStateFlow()
    }

    /**
     * Read once, on first access, from the navigation argument "searchScreenObject" as a JSON
     * string; it is null when the argument is absent. A decode failure throws at that first
     * access, inside the init coroutine.
     */
    private val searchScreenObject by lazy {
        val jsonObj = savedStateHandle.get<String?>("searchScreenObject")
        jsonObj?.let { Json.decodeFromString<SearchScreenObjectJson>(it) }
    }
    fun getSelectedTabIndex(): StateFlow<Int> {
        return _selectedTabIndex
    }
    fun setSelectedTabIndex(index: Int) {
        _selectedTabIndex.value = index
    }
    private val _viewSearchEverything = MutableStateFlow<View?>(null)
    val viewSearchEverything: StateFlow<View?> = _viewSearchEverything.asStateFlow()
    private val _viewSearchThread = MutableStateFlow<View?>(null)
    val viewSearchThread: StateFlow<View?> = _viewSearchThread.asStateFlow()
    /**
     * Filled by fetchPrefixes and updated in place by updateSelectedValues; searchButton reads the
     * isChecked flags. getPrefixList hands out this same list object, so callers see later
     * changes.
     */
    private val _prefixes: ArrayList<DialogMultipleChoiceModel> = ArrayList()
    fun getPrefixList(): List<DialogMultipleChoiceModel> {
        return _prefixes
    }
    private val _searchForums: ArrayList<DialogMultipleChoiceModel> = ArrayList()
    fun getForumsList(): List<DialogMultipleChoiceModel> {
        return _searchForums
    }
    private val _viewSearchProfilePost = MutableStateFlow<View?>(null)
    val viewSearchProfilePost: StateFlow<View?> = _viewSearchProfilePost.asStateFlow()
    private val _viewSearchDirectMessage = MutableStateFlow<View?>(null)
    val viewSearchDirectMessage: StateFlow<View?> = _viewSearchDirectMessage.asStateFlow()

    /**
     * The choice made here fixes the starting screen: a search object from navigation starts
     * loading results at once, and otherwise the form is shown.
     */
    init {
        // Wait until AppBarViewModel has finished initializing
        viewModelScope.launch {
            // Suspends until isInitialized emits true, so the search never runs before the app bar
            // state is ready.
            appBarViewModel.isInitialized().first { it }
            if (searchScreenObject != null) {
                // No form body or context is passed here, so a failed lookup ends in ErrorInfo
                // rather than a toast.
                getLinkBeforeRedirect(searchScreenObject!!.linkSearch.toString())
            } else {
                // Nothing to search yet: show the search bar
                _uiState.value = UIThreadState.LoadingNext
                _isShowBar.value = true
            }
        }
    }

    fun showToast(context: Context, msg: String) {
        // Runs on Main so callers can use it from any coroutine dispatcher.
        viewModelScope.launch(Dispatchers.Main) {
            Toast.makeText(context,msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun scrollToView(targetView: View, scrollView: NestedScrollView){
        scrollView.post {
            // post defers the scroll until after layout, so top is measured. A target with top 800
            // scrolls the view to y = 400.
            scrollView.smoothScrollTo(0,targetView.top/2)
        }
    }

    fun setViewEverything(view: View) {
        _viewSearchEverything.value = view
    }

    fun setViewThread(view: View) {
        _viewSearchThread.value = view
    }
    fun setViewProfilePost(view: View) {
        _viewSearchProfilePost.value = view
    }
    fun setViewDirectMsg(view: View) {
        _viewSearchDirectMessage.value = view
    }

    /**
     * Dropping the View references here stops the cleared ViewModel from holding on to the tab
     * views.
     */
    override fun onCleared() {
        super.onCleared()
        _viewSearchThread.value = null
        _viewSearchEverything.value = null
        _viewSearchProfilePost.value = null
        _viewSearchDirectMessage.value = null
    }

    /**
     * Each item is matched by its value against the given list, and any item not in the list is
     * unchecked. An empty list therefore clears every choice.
     */
    fun updateSelectedValues(values: List<String>, isPrefix: Boolean) {
        // Update the isChecked state for each item based on the selected values
        if (isPrefix) {
            _prefixes.forEach { item -> item.isChecked = values.contains(item.value) }
        }else{
            _searchForums.forEach { item -> item.isChecked = values.contains(item.value) }
        }
        printLog("Updated prefixes list with isChecked states: $_prefixes")
    }

    /**
     * When the list is already filled, the callback runs synchronously with the cached list.
     * Otherwise it runs later, from the coroutine, after the fetch. On failure the callback is
     * never called and only the progress bar is hidden. An empty fetch result leaves the list
     * empty, so the next call fetches again.
     */
    fun fetchPrefixes(loadingProgressBar: FrameLayout, onDataFetched: (List<DialogMultipleChoiceModel>) -> Unit) {
        try {
            // Reuse prefixes that are already loaded
            if (_prefixes.isNotEmpty()) {
                onDataFetched(_prefixes)
                return
            }
            loadingProgressBar.visibility = View.VISIBLE

            viewModelScope.launch {
                try {
                    // The prefixes of the forum's search form
                    val listPrefixes = crawlDataSource.getSearchFormOptions("c[prefixes][]")

                    // Clear the list before adding new data
                    _prefixes.clear()

                    // Add the list to the _prefixes list
                    _prefixes.addAll(listPrefixes)

                    // Invoke the callback once the data is fetched
                    onDataFetched(_prefixes)

                } catch (e: Exception) {
                    // Handle the exception
                    printLog(e.message.toString())
                } finally {
                    // Hides the progress bar on both success and failure of the fetch.
                    loadingProgressBar.visibility = View.GONE
                }
            }
        }catch (e: Exception){
            // This outer catch only covers the synchronous part before launch; errors inside the
            // coroutine are handled by the inner catch.
            printLog(e.message.toString())
            loadingProgressBar.visibility = View.GONE
        }
    }

    /**
     * Works like fetchPrefixes, but uses the "c[nodes][]" options and the _searchForums list,
     * which searchButton turns into forum filters.
     */
    fun fetchSearchInForums(loadingProgressBar: FrameLayout, onDataFetched: (List<DialogMultipleChoiceModel>) -> Unit) {
        try {
            // Reuse forums that are already loaded
            if (_searchForums.isNotEmpty()) {
                onDataFetched(_searchForums)
                return
            }
            loadingProgressBar.visibility = View.VISIBLE

            viewModelScope.launch {
                try {
                    // The forums of the forum's search form
                    val listForums = crawlDataSource.getSearchFormOptions("c[nodes][]")

                    // Clear the list before adding new data
                    _searchForums.clear()

                    // Add the list to the _searchForums list
                    _searchForums.addAll(listForums)

                    // Invoke the callback once the data is fetched
                    onDataFetched(_searchForums)

                } catch (e: Exception) {
                    // Handle the exception
                    printLog(e.message.toString())
                } finally {
                    loadingProgressBar.visibility = View.GONE
                }
            }
        }catch (e: Exception){
            printLog(e.message.toString())
            loadingProgressBar.visibility = View.GONE
        }
    }

    /**
     * A cache hit reuses the stored list; a miss fetches it and stores it. In both cases the
     * adapter is filled and the dropdown is opened on the given input. A failure is only logged
     * and leaves the adapter as it was.
     */
    fun fetchSuggestions(query: String, suggestionAdapter: SuggestionAdapter, postedByInput: AutoCompleteTextView) {
        viewModelScope.launch {
            try {
                if (suggestionCache.containsKey(query)) {
                    val cachedSuggestions = suggestionCache[query]!!
                    delay(1)  // Simulated delay
                    printLog(cachedSuggestions.toString())
                    suggestionAdapter.setItems(cachedSuggestions)
                    postedByInput.showDropDown()
                }else{
                    val list = crawlDataSource.getMemberSuggestions(query)
                    // The list is cached before it is shown, so even an empty result is stored and
                    // that query is not fetched again.
                    suggestionCache[query] = list
                    suggestionAdapter.setItems(list)
                    postedByInput.showDropDown()
                }
            } catch (e: Exception) {
                printLog(e.message.toString())
            }
        }
    }
    fun setTitle(text: String?) {
        _title.value = text
    }

    /**
     * Does nothing while the bar state is still null, that is, before init has chosen the starting
     * screen.
     */
    fun toggleSearchBar(){
        if (_isShowBar.value == null){
            return
        }
        _isShowBar.value = !_isShowBar.value!!
    }

    private fun setRefreshing(refreshing: Boolean) {
        isRefreshingState.value = refreshing
    }

    /**
     * Whether a context is passed decides how a failure is handled. With a context (a form
     * submit), the bar reopens, the state becomes LoadingNext and a toast shows the message.
     * Without one (the init path), the state becomes ErrorInfo.
     */
    fun getLinkBeforeRedirect(url: String, body: FormBody? = null, context: Context? = null) {
        viewModelScope.launch {
            try {
                // Switches to Loading only when the bar was open, as on a form submit.
                if (_isShowBar.value == true) {
                    _isShowBar.value = false
                    _uiState.value = UIThreadState.Loading
                }
                // Call suspend function directly
                originalLink = crawlDataSource.getOrgLinkSearchContentUser(url, body)
                // A null link makes this cast throw, and the catch below handles it like a lookup
                // failure. loadData handles its own errors, so it never reaches that catch.
                loadData(originalLink as String)
            } catch (e: Exception) {
                context?.let {
                    // Display a Toast with the error message
					if (_isShowBar.value == false) {
						_isShowBar.value = true
					}
					_uiState.value = UIThreadState.LoadingNext
					showToast(it, e.message.toString())
				}?: run{
                    _uiState.value = UIThreadState.ErrorInfo(e.message.toString())
				}
			}
		}
	}

    /**
     * When isNext is true or false, the Success state's next or previous link is used. When isNext
     * is null, the link is built from originalLink and page; for example, link L and page "3" give
     * "L&page=3".
     */
    fun loadPage(isNext: Boolean? = null, page: String? = null, listState: LazyListState) {
        viewModelScope.launch {
            // A numbered page cannot be built without a base link, so the call is dropped.
            if (!page.isNullOrEmpty() && originalLink.isNullOrEmpty())
                return@launch
            // Paging works only from a Success state; from any other state nothing happens.
            val state = _uiState.value as? UIThreadState.Success ?: return@launch
            val pageLink = when (isNext) {
                true -> state.data.nextPage
                false -> state.data.prevPage
                else -> "$originalLink&page=$page"
            }

            // With no page to go to, such as asking for the next page on the last one, the search
            // bar is reopened instead of loading.
            if (pageLink.isNullOrEmpty()) {
                // Không có trang để chuyển đến
                if (_isShowBar.value == false) {
                    _isShowBar.value = true
                }
                return@launch
            }

            setRefreshing(true)
            loadData(pageLink)
            // loadData suspends until the page is in, so the list jumps to the top only after the
            // new results arrive.
            listState.scrollToItem(0)
        }
    }


    fun onTryAgain(listState: LazyListState) {
        viewModelScope.launch {
            // The isRefreshing check blocks overlapping retries while a load is still running.
            if (isRefreshing || originalLink.isNullOrEmpty()) return@launch
            setRefreshing(true)
            // A retry keeps the current page. With currentPage 2 it loads originalLink + "&page=2".
            // From any other state it reloads originalLink as is.
            val pageLink = when (val state = _uiState.value) {
                is UIThreadState.Success -> {
                    val currentPage = state.data.currentPage
                    "&page=$currentPage"
                }
                else -> {
                    ""
                }
            }
            loadData("$originalLink$pageLink")
            listState.scrollToItem(0)

        }
    }

    /**
     * Always ends in either Success or ErrorInfo and always clears the refreshing flag, so callers
     * need no error handling of their own.
     */
    private suspend fun loadData(url: String) {
        try {
            val data: ThreadModelDetail = crawlDataSource.getSearchData(url)
            _uiState.value = UIThreadState.Success(data)
        } catch (e: Exception) {
            _uiState.value = UIThreadState.ErrorInfo(e.message.toString())
        } finally {
            setRefreshing(false)
        }
    }

    fun navigateToThreadContent(navController: NavHostController, item: ForumContent.ThreadModel) {
        // Only the link and title are passed to the content screen; the two other fields are null.
        val jsonString = Json.encodeToString(ContentScreenObject(item.link, item.title, null, null)
        )
        // The JSON goes through getEncodeString before it becomes the single argument of the
        // Content route.
        navController.navigate("Content/${crawlDataSource.getEncodeString(jsonString)}")
    }


    /**
     * The initial date is read as month/day/year with slashes, the same form the dialog writes
     * into the field, so reopening the dialog starts on the last chosen day. Text in any other
     * form falls back to today.
     */
    @SuppressLint("SetTextI18n")
    fun showDatePicker(context: Context, initialDate: String?, editText: EditText) {
        // Parse the initial date or use the current date if none is provided
        val calendar: Calendar = Calendar.getInstance()
        if (initialDate != null) {
            try {
                val parts = initialDate.split("/")
                if (parts.size == 3) {
                    val year = parts[2].toInt()
                    // Calendar months count from 0, so a month part of "03" becomes 2.
                    val month = parts[0].toInt() - 1 // Month is 0-based
                    val day = parts[1].toInt()
                    calendar.set(year, month, day)
                }
            } catch (e: Exception) {
                // If parsing fails, fallback to the current date
            }
        }

        // Date shown when the dialog opens
        val year: Int = calendar.get(Calendar.YEAR)
        // Also 0-based; DatePickerDialog takes the same numbering, so it is passed through
        // unchanged.
        val month: Int = calendar.get(Calendar.MONTH)
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)

        // Create DatePickerDialog
        val datePickerDialog = DatePickerDialog(
            context,
            { _, selectedYear, selectedMonth, selectedDay ->
                val date = String.format(Locale.US, "%d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay)
                // The field shows month/day/year, while the tag holds year-month-day; both are
                // zero-padded, and selectedMonth 0 becomes "01".
                val showDate = String.format(Locale.US, "%02d/%02d/%d", selectedMonth + 1, selectedDay, selectedYear)
                editText.setText(showDate) // Set the formatted date to the EditText
                editText.tag = date
            },
            year, month, day
        )

        // Add "Clear" button to the DatePickerDialog
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Clear") { _, _ ->
            editText.setText("") // Clear the EditText
            // Clearing the tag as well keeps the text and the tag in step with each other.
            editText.tag = "" // Clear the tag as well
        }

        // Show the dialog
        datePickerDialog.show()
    }



}

/**
 * Validates the form input, builds the search POST body for the chosen mode, and hands it to
 * getLinkBeforeRedirect with a context, so a failure shows a toast and reopens the search bar.
 */
fun SearchViewModel.searchButton(
    context: Context,
    type: SearchMode,
    keyword: String,
    postedBy: String,
    receivedBy: String,
    postedOnProfileUser: String,
    minReplyCount: String,
    isDisplayAsGroup: Boolean,
    searchForumsAsWell: Boolean,
    isTitleOnly: Boolean,
    orderBy: String,
    newDate: String,
    oldDate: String
) {
    /** A search needs either a keyword or a member name */
    if (keyword.isEmpty() && postedBy.isEmpty()) {
        showToast(context, "Please specify a search query or the name of a member.")
        return
    }


    val postUrl = "/search/search?_xfWithData=1"
    printLog(postUrl)

    // These five fields are sent in every mode, even when they are empty strings.
    val formBody = FormBody.Builder()
        .add("keywords", keyword)
        .add("c[users]", postedBy)
        .add("c[newer_than]", newDate)
        .add("c[older_than]", oldDate)
        .add("search_type", type.type)


    if (isTitleOnly) {
        formBody.add("c[title_only]", "1")
    }


    // Thread and direct message searches also send a minimum reply count and an optional grouping
    // flag; direct messages add the recipients too.
    if (type == SearchMode.Thread || type == SearchMode.SendDirectMessage) {
        formBody.add("c[min_reply_count]", minReplyCount)

        if (isDisplayAsGroup) {
            formBody.add("grouped", "1")
        }

        if (type == SearchMode.SendDirectMessage) {
            formBody.add("c[recipients]", receivedBy)
        }
    }


    // Every mode except profile posts sends an order; profile posts send the profile user instead.
    if (type != SearchMode.ProfilePost) {
        formBody.add("order", orderBy)
    } else {
        formBody.add("c[profile_users]", postedOnProfileUser)
    }


    // Only thread searches send prefix and forum filters. An empty list, one never fetched, sends
    // a single empty field. A filled list sends one repeated field per checked item, and none at
    // all when nothing is checked.
    if (type == SearchMode.Thread) {
        val prefixes = getPrefixList()
        val forumsFilter = getForumsList()

        if (prefixes.isEmpty()) {
            formBody.add("c[prefixes]", "")
        } else {
            for (item in prefixes) {
                if (item.isChecked) {
                    formBody.add("c[prefixes][]", item.value)
                }
            }
        }

        if (forumsFilter.isEmpty()) {
            formBody.add("c[nodes][]", "")
        } else {
            for (forum in forumsFilter) {
                if (forum.isChecked) {
                    formBody.add("c[nodes][]", forum.value)
                }
            }
        }

        if (searchForumsAsWell) {
            formBody.add("c[child_nodes]", "1")
        }
    }


    // Every field of the built form is logged as name = value before it is sent.
    val form = formBody.build()

    for (i in 0 until form.size) {
        printLog(form.name(i) + " = " + form.value(i))
    }


    viewModelScope.launch {
        getLinkBeforeRedirect(postUrl, form, context)
    }
}


/**
 * Maps one search result element to a ThreadModel. The reply and view text depends on how many
 * bullet items the row has. With 5 items, a fourth item "Views: 12" is split on ": " to "12",
 * giving "12 • <fifth item>". With 4 items, it gives "<second item lowercased> • <fourth item>".
 * Any other count gives null.
 */
fun CrawlDataSource.searchExtract(thread: Element): ForumContent.ThreadModel {
    val threadTitle = thread.select(".contentRow-title > a")
    val infoRow = thread.select(".listInline.listInline--bullet > li")
    val preview = thread.select(".contentRow-snippet").text()
    val previewText = if (preview.isNotEmpty()) preview else null

    // first() throws NoSuchElementException when the title link has no text node of its own, so
    // the element must have one.
    val threadName = threadTitle.textNodes().first().text()
    // When no date element exists, toString on the null result yields the text "null" rather than
    // null.
    val threadDate = thread.selectFirst(".listInline.listInline--bullet .u-dt")?.text().toString()
    // The last anchor in the title supplies the link, and any label anchors come before it.
    val threadLink = threadTitle.select("a").last()?.attr("href").toString()
    val tag = threadTitle.select(".label").text()
    val infoRowText: String? = when (infoRow.size) {
        5 -> {
            val viewNumber = infoRow[3].text().split(": ").last()
            val replyNumber = infoRow[4].text()
            "$viewNumber • $replyNumber"
        }
        4 -> {
            val replyNumber = infoRow[1].text().lowercase()
            val viewNumber = infoRow[3].text()
            "$replyNumber • $viewNumber"
        }
        else -> null
    }
    val threadAuthor: String? = thread.selectFirst(".username")?.text()


    // Search results carry no read, locked or sticky state or view count, so these fields get
    // fixed values.
    return ForumContent.ThreadModel(title = threadName, date = threadDate, link = threadLink, originalURL = null, contentMsg = previewText, isRead = false, label = tag, replies = infoRowText, view = null, username = threadAuthor, isThreadLocked = false, isSticky = false)
}
