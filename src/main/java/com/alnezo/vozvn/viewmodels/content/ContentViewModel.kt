/*
 * Drives a thread-reading screen that shows crawled HTML in a NestedWebView borrowed from a shared
 * pool. On creation it decodes the screen argument from saved state. initModel takes a WebView,
 * sets the link and runs getData. getData waits for the app bar model, fetches a ContentModel from
 * crawlDataSource and passes it to updateWebView, which waits for the bar heights before loading
 * the HTML. Page changes through loadGotoPage, webViewLoadPage and swipe refresh share the
 * _isRefreshing flag to refuse overlapping loads. When cleared, it may store the scroll position
 * in history, then returns the WebView to the pool.
 */
package com.alnezo.vozvn.viewmodels.content

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnezo.vozvn.ContentScreenObject
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.db.HistoryDao
import com.alnezo.vozvn.data.models.ContentModel
import com.alnezo.vozvn.data.models.ThreadHistoryModel
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import com.alnezo.vozvn.ui.components.NestedWebView
import com.alnezo.vozvn.ui.components.swipeRefreshLayout.SwipeDirection
import com.alnezo.vozvn.ui.components.swipeRefreshLayout.SwipeRefreshLayoutBottom
import com.alnezo.vozvn.util.CONSTANT
import com.alnezo.vozvn.util.WebViewPool
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.Date
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

/**
 * Built by Hilt; the SavedStateHandle must hold a "contentObject" JSON string, or construction
 * fails in init.
 */
@HiltViewModel
class ContentViewModel @Inject constructor(internal val crawlDataSource: CrawlDataSource
                                           ,val appBarViewModel: AppBarViewModel
                                           , private val historyDao: HistoryDao,
                                           savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Link of the page loaded or being loaded; getData fetches it and onCleared saves it as
     * currentURL.
     */
    private var _linkContentURL:String? = null

    /**
     * Weak, so the model does not keep the layout view alive; it is replaced only when empty or
     * already collected.
     */
    private var _swipeRefreshLayout: WeakReference<SwipeRefreshLayoutBottom>? = null

    /**
     * Stays Loading until the first fetch; Success data feeds paging, getOrgURL and the history
     * row.
     */
    private val _uiState = MutableStateFlow<UIContentState>(UIContentState.Loading)
    val uiState: StateFlow<UIContentState> = _uiState
    private val _navState = MutableStateFlow<UINavigateState?>(null)
    val navState: StateFlow<UINavigateState?> = _navState

    /**
     * Shared guard: while true, new page loads are ignored and getData rethrows errors instead of
     * showing ErrorInfo.
     */
    internal val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing

    private val _toggleBottomSheet = MutableStateFlow(false)

    /**
     * Null before initModel and after releaseWebView.
     */
    private val _webViewState = MutableStateFlow<NestedWebView?>(null)
    val webViewState: StateFlow<NestedWebView?> = _webViewState

    private val webViewPool = WebViewPool.getInstance()

    private val _contentScreenObject: ContentScreenObject

    /**
     * Read by updateWebView as body padding, so the UI should set both before calling
     * didInitializedHeightBottomBar.
     */
    var topHeightPX:Float?=null

    var bottomHeightPx:Float?=null

    init {
        // A missing key or a JSON null both end in the exception below.
        val contentObjectJson = savedStateHandle.get<String>("contentObject")
        _contentScreenObject = contentObjectJson?.let {
            Json.decodeFromString<ContentScreenObject?>(
                it
            )
        } ?: throw IllegalStateException("Missing or invalid contentObject")
    }

    /**
     * Gate for updateWebView; until it turns true, fetched HTML is held back from the WebView.
     */
    private val _isInitializedHeight = MutableStateFlow(false)

    /**
     * Must be called at least once, or updateWebView never loads any page.
     */
    fun didInitializedHeightBottomBar(){
        _isInitializedHeight.value = true
    }

    fun isAppbarHiddenOnScroll(): Boolean = webViewPool.hideOnScroll

    //Takes a NestedWebView from the pool when the model is initialized
    fun initModel(ctx: Context){
        // Waits 100 ms, then loads while the view is GONE. It is shown again when getData returns,
        // which can be before the HTML is in, since updateWebView loads in its own coroutine.
        viewModelScope.launch {
            delay(100)
            getOrCreateWebView(ctx).visibility = View.GONE
            setURLAndLoadData(_contentScreenObject.contentURL,_contentScreenObject.scrollTo)
            _webViewState.value?.visibility = View.VISIBLE
        }
    }

    /**
     * With shown content and saveHistory set, saving and releasing happen later in the JavaScript
     * callback, after super.onCleared has run; otherwise the WebView is released at once.
     */
    override fun onCleared() {
        // Save the reading position to history, then clean up the WebView
        if(uiState.value is UIContentState.Success && _contentScreenObject.saveHistory){
            _webViewState.value?.let { webView ->

                webView.evaluateJavascript("window.scrollY.toString()") { raw ->
                    val currentScrollPositionY = raw
                        ?.replace("\"", "") // Remove surrounding quotes from JavaScript string
                        ?.toDoubleOrNull()?.toInt() ?: 0
                    val data = (uiState.value as UIContentState.Success).data
                    // With no historyID the row uses id 0 and is added; otherwise the existing row
                    // is updated. A null or empty username is saved as "guestMode".
                    val model = ThreadHistoryModel(
                        id = _contentScreenObject.historyID ?: 0,
                        currentURL = _linkContentURL,
                        title = _contentScreenObject.contentTitle,
                        pageScrollY = if (currentScrollPositionY > 0) currentScrollPositionY else null,
                        currentPage = data.currentPage,
                        date = Date(),
                        userLogged = appBarViewModel.username.value?.takeIf { it.isNotEmpty() } ?: "guestMode"
                    )
                    // Blocks the callback thread until the IO write finishes, so the row is stored
                    // before the WebView is released.
                    runBlocking {
                        withContext(Dispatchers.IO) {
                            if (_contentScreenObject.historyID == null) {
                                historyDao.addHistory(model)
                            } else {
                                historyDao.updateHistory(model)
                            }
                        }
                    }
                    // The page is blanked only once it has answered the scroll query.
                    releaseWebView()
                }

                super.onCleared()
                return
            }
        }
        releaseWebView()
        super.onCleared()
    }

    /**
     * The page is blanked and detached before it goes back to the pool, since Android will not add
     * a view that still has a parent. Setting the state to null lets getOrCreateWebView fetch a
     * fresh one.
     */
    private fun releaseWebView() {
        _webViewState.value?.let { webView ->
            // Clear WebView content
            webView.loadUrl("about:blank")
            webView.stopLoading()
            webView.clearHistory()
            webView.removeAllViews()
            // Remove from parent before returning to pool
            (webView.parent as? ViewGroup)?.removeView(webView)
            // Return to pool for reuse
            webViewPool.returnWebView(webView)
            _webViewState.value = null
        }
    }

    //get WebView from Pool
    private fun getOrCreateWebView(context: Context): NestedWebView {
        // Return existing webView if available
        return _webViewState.value ?: run {
            // Get from pool (or create new if pool is empty)
            val webView = webViewPool.getWebView(context)
            // Every borrowed view is reconfigured, so JavaScript and the client bound to this
            // model apply whatever its earlier use.
            configureWebView(webView,context)
            _webViewState.value = webView
            webView
        }
    }

    private fun configureWebView(webView: WebView,context: Context) {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = VozWebViewClient(context, crawlDataSource, this)
    }



    /**
     * A null link returns with the state unchanged. Errors become ErrorInfo, where a null message
     * shows as "null", unless a refresh is running; then they go up so the caller can restore the
     * old link.
     */
    private suspend fun getData(scrollTo: String? = null){
        appBarViewModel.isInitialized().first{ it }
        try {
            val linkContent = _linkContentURL ?: return
            val contentData = crawlDataSource.getContentData(linkContent)
            updateWebView(contentData, scrollTo)
            // Success is set right after updateWebView starts its coroutine, so the state can turn
            // Success before the HTML is loaded.
            _uiState.value = UIContentState.Success(contentData)
        }catch (e :Exception){
            if(_isRefreshing.value) throw e
            _uiState.value = UIContentState.ErrorInfo(e.message.toString())
        }
    }

    /**
     * Null unless the state is Success.
     */
    private fun getContentData(): ContentModel?{
        return  (uiState.value as? UIContentState.Success)?.data
    }

    /**
     * Ignored while a load runs; the Deferred then finishes without doing anything. Setting the
     * flag first makes getData rethrow, so a failed jump keeps the old link.
     */
    fun loadGotoPage(link:String):Deferred<Unit> = viewModelScope.async {
        if(isRefreshing.value) return@async
        _isRefreshing.value = true
        val shownLink = _linkContentURL
        try {
            _linkContentURL = link
            getData()
        } catch (e: Exception) {
            // The page shown stays, and so does its link, which history saves.
            _linkContentURL = shownLink
            printLog("ContentViewModel: loadGotoPage error")
        } finally {
            _isRefreshing.value = false
        }
    }

    /**
     * The link is set first because getData reads it from the field.
     */
    private suspend fun setURLAndLoadData(link:String?,scrollTo: String? = null){
        _linkContentURL = link
        getData(scrollTo)
    }

    /**
     * The message is encoded before it goes into the single-quoted JavaScript call, then the
     * page's appendNewArticle runs and the app bar collapses.
     */
    fun appendNewArticle(message:String){
        val text = getURLEncode(message)
        _webViewState.value?.let {
            it.evaluateJavascript("javascript:appendNewArticle('$text')",null)
        }
        //Hide AppBar
        _webViewState.value?.myAppbarLayout?.setExpanded(false)
    }

    /**
     * Same path as appendNewArticle, but calls the page's replaceArticle.
     */
    fun replaceArticle(message: String){
        val text = getURLEncode(message)
        _webViewState.value?.let {
            it.evaluateJavascript("javascript:replaceArticle('$text')",null)
        }
        //Hide AppBar
        _webViewState.value?.myAppbarLayout?.setExpanded(false)
    }

    /**
     * With no Success data it clears the flag and stops. If the asked-for direction has no URL,
     * nothing loads; for example, isNextPage true with a null nextPageURL only clears the flag.
     * Without showLoadingIndicator, getData turns errors into ErrorInfo itself, so the catch below
     * is not reached.
     */
    fun webViewLoadPage(isNextPage: Boolean,showLoadingIndicator: Boolean = false): Deferred<Unit> = viewModelScope.async {
        if(isRefreshing.value) return@async
        if(showLoadingIndicator) _isRefreshing.value = true
        val data = getContentData() ?: run {
            _isRefreshing.value = false
            return@async
        }
        val shownLink = _linkContentURL
        try {
            if(data.nextPageURL != null && isNextPage) {
                setURLAndLoadData(data.nextPageURL)
            }else if (data.prePageURL != null && !isNextPage){
                setURLAndLoadData(data.prePageURL)
            }
        }catch (e: Exception){
            _linkContentURL = shownLink
        } finally {
            _isRefreshing.value = false
        }
    }


    /**
     * The listener is installed on every call, even when a reference is already kept.
     */
    fun initSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayoutBottom){
        if(_swipeRefreshLayout?.get() == null){
            _swipeRefreshLayout = WeakReference(swipeRefreshLayout)
        }

        swipeRefreshLayout.setOnRefreshListener(object :
            SwipeRefreshLayoutBottom.OnRefreshListener {
            override fun onRefresh(direction: SwipeDirection) {
                viewModelScope.launch {
                    try {
                        // Any direction other than Up loads the next page
                        webViewLoadPage(direction != SwipeDirection.Up, false).await()
                    } catch (e: Exception) {
                        printLog("ContentViewModel: onRefresh error")
                    } finally {
                        // Clears the layout's spinner whether the load worked, failed or was
                        // skipped.
                        swipeRefreshLayout.isRefreshing = false
                    }
                }
            }
        })
    }

    /**
     * Example: scrollTo "post-5" adds a scroll meta tag; bottomHeightPx 56.0 and topHeightPX 48.0
     * give "padding-bottom: 56.0px; padding-top: 48.0px". The base URL lets relative links resolve
     * against CONSTANT.BASE_URL, and the app bar is then expanded.
     */
    private fun updateWebView(model: ContentModel, scrollTo:String? = null){
        // Run on Android native UI thread
        viewModelScope.launch {
            _isInitializedHeight.first { it }
            val metaString = if(scrollTo.isNullOrEmpty()) ""
            else "<meta name=\"scroll\" content=\"$scrollTo\">"
            val bottomBarHeightScript = "<style>body { padding-bottom: $bottomHeightPx" + "px; padding-top: $topHeightPX" + "px; }</style>"
            _webViewState.value?.loadDataWithBaseURL("${CONSTANT.BASE_URL}/",model.html + metaString + bottomBarHeightScript, "text/html", "UTF-8", "https://voz.vn/")
            _webViewState.value?.myAppbarLayout?.setExpanded(true,true)
        }
    }
    /**
     * Builds a page from the css/index.html asset, read on the calling thread, plus local style
     * and script links and fixed image links. It sets the link to "DEBUG" and shows the page
     * through the usual Success and updateWebView path.
     */
    private fun setCSSandHtml(context: Context, scrollTo: String?) {
        _linkContentURL = "DEBUG"

        // Read the entire file
        val inputStream: InputStream = context.assets.open("css/index.html")
        val htmlContent = inputStream.bufferedReader().use { it.readText() }

        viewModelScope.launch {
            val fakeHtml = "<link rel=\"stylesheet\" href=\"file:///android_asset/css/style.css\" />" +htmlContent + "<script src=\"file:///android_asset/css/script.txt\"></script>"

            // Sample media links
            val fakeImageList = listOf(
                "https://voz.vn/attachments/pxl_20220326_002522600-jpg.1080769/",
                "https://voz.vn/proxy.php?image=https%3A%2F%2Fi.imgur.com%2Fz6VwLB3.png&hash=4ecce9a4ae471aad95757f7adf2530df",
                "https://voz.vn/proxy.php?image=https%3A%2F%2Fi.imgur.com%2FJRzvb28.png&hash=10c0458005b7c65488525f228d1427e6",
                "https://voz.vn/attachments/1741225536393-png.2950104/",
                "https://voz.vn/attachments/screenshot_20221217-143845-png.1562328/"
            )

            // Build the ContentModel
            val model = ContentModel(
                html = fakeHtml,
                imageList = fakeImageList,
                currentPage = "1",
                totalPage = "1",
                prePageURL = null,
                nextPageURL = null
            )

            // Update UI state
            _uiState.value = UIContentState.Success(model)

            // Refresh the WebView
            updateWebView(model, scrollTo)
        }
    }

    fun setToggleBottomSheet(value: Boolean){
        _toggleBottomSheet.value = value
    }

    /**
     * Emitting from a coroutine lets callers use it from non-suspending code.
     */
    fun updateNavigationState(newState: UINavigateState?){
        viewModelScope.launch {
            _navState.emit(newState)
        }
    }

    /**
     * Clears the event so the screen does not act on the same navigation again.
     */
    fun resetAppEvent(){
        viewModelScope.launch {
            _navState.emit(null)
        }
    }

    /**
     * Null until a page has loaded successfully.
     */
    fun getOrgURL():String?{
        return getContentData()?.originalPageURL
    }

    /**
     * Flips the sheet flag; closing the sheet also clears any pending navigation state.
     */
    fun toggleBottomSheet(){
        if(_toggleBottomSheet.value != null){
            _toggleBottomSheet.value = !_toggleBottomSheet.value
            if(_toggleBottomSheet.value == false) updateNavigationState(null)
        }
    }

}
