/*
 * Backs the compose screen for replying to or editing a forum post. At construction it decodes the
 * screen's argument from SavedStateHandle and copies its post type into the label flow. It exposes
 * the editor's toolbar state as flows: the editor's callbacks write them through the update
 * methods, and the UI reads them. Emoji sources are loaded from the database on demand. Submitting
 * or editing sends the HTML through crawlDataSource and parses the returned page. The resulting
 * message is then handed back to the previous navigation entry as URL-encoded JSON under
 * "post_result", and this screen is popped.
 */
package com.alnezo.vozvn.viewmodels

import android.content.Context
import android.content.SharedPreferences
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.alnezo.vozvn.PostReplyScreenObject
import com.alnezo.vozvn.RichEditor.RichEditor
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.db.EmojiSourceDao
import com.alnezo.vozvn.data.models.PostResult
import com.alnezo.vozvn.data.models.emoji.EmojiListModel
import com.alnezo.vozvn.data.models.emoji.EmojiSourceWithEmojis
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import com.alnezo.vozvn.util.CONSTANT
import com.alnezo.vozvn.util.POSTTYPE
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.jsoup.Jsoup

@HiltViewModel
class PostArticleViewmodel @Inject constructor (
    val crawlDataSource: CrawlDataSource,
    private val emojiSourceDao: EmojiSourceDao,
    savedStateHandle: SavedStateHandle,
): ViewModel(){
    /**
     * Holds the pending delayed scroll so that a newer scroll request can cancel one that has not
     * fired yet.
     */
    private var scrollJob: Job? = null
    private val _selectedTabIndex = MutableStateFlow(0)
    /**
     * Starts as REPLY but is overwritten while the view model is built. It must stay declared
     * above _postReplyScreenObject, because Kotlin runs property initializers in declaration
     * order.
     */
    private val _labelPost = MutableStateFlow(POSTTYPE.REPLY)
    private val _htmlContent = MutableStateFlow("")
    /**
     * Only ever grows (see updateKeyboardHeight), so it keeps the largest keyboard height seen.
     */
    private val _keyboardHeight = MutableStateFlow(0.dp)
    private val _isEmojiShow = MutableStateFlow(false)
    private val _isBold = MutableStateFlow(false)
    private val _isItalic = MutableStateFlow(false)
    private val _isUnderline = MutableStateFlow(false)
    private val _isStrikeThrough = MutableStateFlow(false)
    private val _isUnorderedList = MutableStateFlow(false)
    private val _isOrderedList = MutableStateFlow(false)
    private val _isJustifyLeft = MutableStateFlow(false)
    private val _isJustifyCenter = MutableStateFlow(false)
    private val _isJustifyRight = MutableStateFlow(false)
    private val _emojiList = MutableStateFlow<List<EmojiSourceWithEmojis>>(emptyList())

    val htmlContent: StateFlow<String> = _htmlContent.asStateFlow()

    /**
     * Runs during construction. A missing "postObjectJsonData" entry, or JSON that decodes to
     * null, throws IllegalStateException, so the view model cannot be created without this
     * argument.
     */
    private val _postReplyScreenObject: PostReplyScreenObject = run {
        // Extract the JSON string from SavedStateHandle
        val encodedJson = savedStateHandle.get<String>("postObjectJsonData")

        // Decode the JSON string into the PostReplyScreenObject
        val decodedObject = encodedJson?.let {
            Json.decodeFromString<PostReplyScreenObject?>(it)
        } ?: throw IllegalStateException("Missing or invalid contentObject")

        // Sets the label from the decoded type before any collector can read labelPost.
        _labelPost.value = decodedObject.type

        decodedObject
    }

    /**
     * These getters expose the mutable flows typed as read-only StateFlow.
     */
    val selectedTabIndex: StateFlow<Int>
        get() = _selectedTabIndex
    val labelPost: StateFlow<POSTTYPE>
        get() = _labelPost
    val keyboardHeight: StateFlow<Dp>
        get() = _keyboardHeight
    val isEmojiShown: StateFlow<Boolean>
        get() = _isEmojiShow
    val isBold: StateFlow<Boolean>
        get() = _isBold

    val isItalic: StateFlow<Boolean>
        get() = _isItalic

    val isUnderline: StateFlow<Boolean>
        get() = _isUnderline

    val isStrikeThrough: StateFlow<Boolean>
        get() = _isStrikeThrough

    val isUnorderedList: StateFlow<Boolean>
        get() = _isUnorderedList

    val isOrderedList: StateFlow<Boolean>
        get() = _isOrderedList

    val isJustifyLeft: StateFlow<Boolean>
        get() = _isJustifyLeft

    val isJustifyCenter: StateFlow<Boolean>
        get() = _isJustifyCenter

    val isJustifyRight: StateFlow<Boolean>
        get() = _isJustifyRight
    val emojiList: StateFlow<List<EmojiSourceWithEmojis>>
        get() = _emojiList

    fun setSelectedTabIndex(index: Int){
        _selectedTabIndex.value = index
    }

    /**
     * Loads only while the list is empty. If the DAO returns no active sources, every later call
     * queries again. Two calls made before the first load finishes both launch a query.
     */
    fun getEmojiList(){
        if (_emojiList.value.isNotEmpty()) return
        viewModelScope.launch {
            _emojiList.value = emojiSourceDao.getAllSourcesWithEmojisActive()
        }
    }
    fun getURLEncode(url: String): String{
         return crawlDataSource.getEncodeString(value = url)
    }
    /**
     * Inserts the quoted text only when the argument has a non-empty reply. Each call inserts it
     * again, so repeated calls repeat the quote. The text is passed through getURLEncode before it
     * reaches insertBlockQuote.
     */
    fun onEditorReady(richEditor: RichEditor?){
            if (!_postReplyScreenObject.reply.isNullOrEmpty()){
            richEditor?.insertBlockQuote(getURLEncode(_postReplyScreenObject.reply))
            richEditor?.resumeTimers()
        }
    }

    /**
     * Smaller heights are ignored. For example, 250dp then 320dp stores 320dp, and a later 0dp
     * (keyboard closed) leaves it at 320dp.
     */
    fun updateKeyboardHeight(height: Dp){
        if (height < _keyboardHeight.value) return
        _keyboardHeight.value = height
    }

    /**
     * Switches to the main dispatcher so that the toast is shown from the main thread, whichever
     * dispatcher the caller runs on.
     */
    suspend fun showToast(context: Context, msg: String){
        withContext(Dispatchers.Main){
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }

    }
    /**
     * Does nothing when the HTML is null or empty. Otherwise it posts in viewModelScope and leaves
     * the screen only on status 200.
     */
    fun submitPost(htmlData: String?, navController: NavHostController, sharedPreferences: SharedPreferences, context: Context){
        if (htmlData.isNullOrEmpty()) return
        viewModelScope.launch {
            try {
                // The signature is appended by default, because shouldAdd treats a missing
                // preference as true.
                val signature =  when(shouldAdd(sharedPreferences)){
                    true -> signature(sharedPreferences)
                    false -> ""
                }

                // No separator is added, so the stored url must end so that "add-reply" can follow
                // it directly.
                val postURL = "${CONSTANT.BASE_URL}${_postReplyScreenObject.url}" +"add-reply"
               val (status, text) = crawlDataSource.postReply(postURL, "$htmlData$signature")
                if (status == 200){
                    val doc = Jsoup.parse(text)
                    val msgDoc = doc.select("article.message")
                    // Keeps only the first component of the processed result, which holds the
                    // article elements.
                    val (newMsgDoc) = crawlDataSource.processArticleImgTagContent(msgDoc)
                    // Takes the last "article.message" element in the returned page. If none
                    // matched, the result carries an empty string.
                    val result = PostResult(_postReplyScreenObject.type, newMsgDoc.last()?.outerHtml()?: "")
                    // The JSON is URL-encoded so it can travel as a single string in the previous
                    // entry's SavedStateHandle.
                    val encodedJson = URLEncoder.encode(Json.encodeToString(result), StandardCharsets.UTF_8.toString())
                    // Stored before popping so the previous screen can read "post_result" when it
                    // resumes. If there is no previous entry, nothing is stored but the pop still
                    // runs.
                    navController.previousBackStackEntry?.savedStateHandle?.set("post_result", encodedJson)
                    navController.popBackStack()
                }else{
                    // On any status other than 200, the user stays on this screen with the typed
                    // content.
                    showToast(context, "Something wrong here, refresh could fix")
                    printLog("PostArticleViewmodel submitPost: $status please debug here")
                }

            }catch (e: Exception){
                // A null exception message is shown as the text "null".
                showToast(context, e.message.toString())
                printLog("${e.message}")
            }

         }
    }

    /**
     * Unlike submitPost, this posts to the stored url unchanged, appends no signature and returns
     * every matched message's outer HTML rather than only the last. A non-200 status is only
     * logged, with no toast.
     */
    fun editPost(htmlData: String?, navController: NavHostController, context: Context){
        if (htmlData.isNullOrEmpty()) return
        viewModelScope.launch {
            try {
                val postURL = "${CONSTANT.BASE_URL}${_postReplyScreenObject.url}"
                val (status, text) = crawlDataSource.postReply(postURL, htmlData)
                if (status == 200){
                    val doc = Jsoup.parse(text)
                    val msgDoc = doc.select("article.message")
                    val (newMsgDoc) = crawlDataSource.processArticleImgTagContent(msgDoc)
                    val result = PostResult(_postReplyScreenObject.type, newMsgDoc.outerHtml())
                    val encodedJson = URLEncoder.encode(Json.encodeToString(result), StandardCharsets.UTF_8.toString())
                    navController.previousBackStackEntry?.savedStateHandle?.set("post_result", encodedJson)
                    navController.popBackStack()
                }else{
                    printLog("PostArticleViewmodel submitPost: $status please debug here")
                }

            }catch (e: Exception){
                printLog("${e.message}")
                showToast(context, e.message.toString())
            }

        }
    }

    fun setEmojiShown(value: Boolean) {
        _isEmojiShow.value = value
    }
    fun getEmojiShow(): Boolean {
        return _isEmojiShow.value
    }

    /**
     * Debounces scrolling: each call cancels the pending one. For example, calls at 0ms and 200ms
     * give a single scroll at about 550ms.
     */
    fun scrollToCursor(richEditor: RichEditor?){
        scrollJob?.cancel()
        scrollJob = viewModelScope.launch { //Cancel previous scroll
            delay(350)
            richEditor?.scrollToCursor()
        }
    }
    /**
     * Reading with a default of true means users who never set the preference get the signature.
     */
    private fun shouldAdd(sharedPreferences: SharedPreferences): Boolean{
        return when(sharedPreferences.getBoolean("sendWithSignature", true)){
            true -> true
            else -> false
        }
    }
    /**
     * Falls back to "Android" when no device name is stored. The stored name is inserted into the
     * HTML as-is.
     */
    private fun signature(sharedPreferences: SharedPreferences): String{
        val deviceName = sharedPreferences.getString("deviceName", "Android")
        return "<p><br></p><i><span style=\"font-size: 12px\">Sent from $deviceName via <a href=\"https://app-intro.example/web_voz_intro/#download\" target=\"_blank\" class=\"link link--external\"><b>VOZVNApp</b></a></span></i>"
    }
    fun updateHtmlContent(newContent: String){
        _htmlContent.value = newContent
    }

    /**
     * The toolbar flag setters only record the state reported by the editor. They do not apply
     * formatting themselves.
     */
    fun updateBold(isActive: Boolean) {
        _isBold.value = isActive
    }

    fun updateItalic(isActive: Boolean) {
        _isItalic.value = isActive
    }

    fun updateUnderline(isActive: Boolean) {
        _isUnderline.value = isActive
    }

    fun updateStrikeThrough(isActive: Boolean) {
        _isStrikeThrough.value = isActive
    }

    fun updateUnorderedList(isActive: Boolean) {
        _isUnorderedList.value = isActive
    }

    fun updateOrderedList(isActive: Boolean) {
        _isOrderedList.value = isActive
    }

    fun updateJustifyLeft(isActive: Boolean) {
        _isJustifyLeft.value = isActive
    }

    fun updateJustifyCenter(isActive: Boolean) {
        _isJustifyCenter.value = isActive
    }

    fun updateJustifyRight(isActive: Boolean) {
        _isJustifyRight.value = isActive
    }
    /**
     * A null editor returns without scrolling. An emoji with both a class name and alt text is
     * inserted as a styled emoji. Any other is inserted as a plain image, with "Emoji" as alt when
     * alt is null. The editor then scrolls to the cursor.
     */
    fun insertEmoji(model: EmojiListModel, emojiClassName: String?, unicode: Boolean, richEditor: RichEditor?){
        richEditor ?: return
        if (emojiClassName != null && model.emojiALT != null){
                richEditor.insertEmoji(model.emojiURL.toString(), emojiClassName, model.emojiALT.toString())

        }else{
            richEditor.insertImage(model.emojiURL.toString(), model.emojiALT?:"Emoji")
        }
        scrollToCursor(richEditor)
    }
    /**
     * Gives only the reject haptic on the given view. No animation is started here.
     */
    fun errorShake(view: View){
                view.performHapticFeedback(HapticFeedbackConstants.REJECT)
    }
}
