package com.alnezo.vozvn.data.repositories

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.alnezo.vozvn.R
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.activity.printout
import com.alnezo.vozvn.data.db.LoginDaoModel
import com.alnezo.vozvn.data.models.ContentModel
import com.alnezo.vozvn.data.models.ForumContent
import com.alnezo.vozvn.data.models.ForumsGroupModels
import com.alnezo.vozvn.data.models.GroupThreadModel
import com.alnezo.vozvn.data.models.LoggedUserSettingModel
import com.alnezo.vozvn.data.models.NotificationItemModel
import com.alnezo.vozvn.data.models.NotificationModel
import com.alnezo.vozvn.data.models.ParsedContent
import com.alnezo.vozvn.data.models.ReactionItemModel
import com.alnezo.vozvn.data.models.ReactionModel
import com.alnezo.vozvn.data.models.ReactionType
import com.alnezo.vozvn.data.models.ThreadModelDetail
import com.alnezo.vozvn.data.models.UserProfileModel
import com.alnezo.vozvn.util.CONSTANT
import com.alnezo.vozvn.util.LOGINSTATE
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import com.alnezo.vozvn.viewmodels.searchExtract
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Connection
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.Elements
import java.net.UnknownHostException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * As a Hilt singleton there is one instance for the whole app, so the cookie fields and StateFlows
 * below are shared by every screen. A cookie stored by one screen's request is sent with the next
 * screen's request.
 */
@Singleton
class CrawlDataSource @Inject constructor(
    @ApplicationContext
    private val context: Context
) : CrawlAPI {
    /**
     * Set only through init. Any method that updates badges or toggles the verify step before init
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var appBarViewModel: AppBarViewModel
    fun init(appBarViewModel: AppBarViewModel) {
        this.appBarViewModel = appBarViewModel
    }


    /**
     * Both native libraries are loaded when the singleton is constructed, so the external
     * functions at the end of the class are bound before any call. If either library is missing,
     * construction fails with UnsatisfiedLinkError.
     */
    init {
        System.loadLibrary("curl")
        System.loadLibrary("native-lib")
    }

    /**
     * Public wrapper around the private native function. The list it returns comes straight from
     * native code.
     */
    fun extractDominantColor(bitmap: Bitmap): ArrayList<Int> {
        return extractDominantColorNative(bitmap)
    }

    /**
     * Two-step login state. These hold the csrf and session cookies between the password post and
     * the code post. payloadLogin or updateSessionFromPage fill them when a two-step page is seen,
     * and both successful login paths set them back to null.
     */
    var loginDataXFCsrf: String? = null
    private var loginDataXFSession: String? = null

    /**
     * Observable login state for the UI. updateSessionFromPage writes both flows, and the two
     * login methods write usernameSet when they succeed.
     */
    val isLoggedSet = MutableStateFlow(false)
    val usernameSet = MutableStateFlow<String?>(null)

    /**
     * Session cookie sent with page requests and passed to the native action calls. While it is
     * null, the action methods throw a localized error before any network call.
     */
    var xfSession: String? = null

    var xfCsrf: String? = null

    /**
     * xfUser identifies the logged-in account, and xfTFATrust is sent with page requests whenever
     * it is non-null. This class only reads xfTFATrust; nothing here assigns it.
     */
    var xfUser: String? = null
    var xfTFATrust: String? = null

    /**
     * Fetches the given path with no cookies and wraps the response cookies in a guest
     * LoginDaoModel with no xf_user. payloadLogin later requires the csrf and session cookies in
     * that model to be non-null.
     */
    override suspend fun getLoginCookie(
        url: String
    ): Pair<Boolean, LoginDaoModel> = withContext(Dispatchers.IO) {
        val (_, cookies) = executeJsoupRequest(url)
        // Only building the model is wrapped here. Network and HTTP-status errors from
        // executeJsoupRequest pass through with their own messages.
        try {
            return@withContext Pair(
                true, LoginDaoModel(
                    userName = "guestMode",
                    xfSession = cookies["xf_session"],
                    xfCsrf = cookies["xf_csrf"],
                    xfUser = null,
                    xfTTATrust = cookies["xf_tfa_trust"]
                )
            )
        } catch (e: Throwable) {
            throw IllegalArgumentException("Error parsing login response: ${e.message}", e)
        }

    }
    ///////////////////////
    // mark alert
    ///////////////////////

    override suspend fun requestMarkAlert(url: String): Boolean {
        // The three cookie checks run on the caller's dispatcher before the switch to IO. They are
        // checked in the order session, user, csrf, so the first missing cookie decides which
        // message is shown.
        if (xfSession == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_session_null))
        }
        if (xfUser == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_user_null))
        }
        if (xfCsrf == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_csrf_null))
        }
        return withContext(Dispatchers.IO) {
            // The native call returns the raw response body as a string. A body that is not JSON
            // makes the JSONObject constructor throw JSONException, which is not caught here.
            val jsonString = postMarkAlert(
                url,
                xfSession!!,
                xfCsrf!!,
                xfUser!!
            )
            val jsonObject = JSONObject(jsonString)
            // A status other than "ok" is logged with the full body and thrown, so the badge
            // update below only runs on success.
            if (jsonObject.getString("status") != "ok") {
                printLog("CrawDataSource requestMarkAlert: $jsonString")
                throw IllegalArgumentException("Invalid response: $jsonString")
            }

            // This endpoint reports alerts as alerts_unread, while jsonSetVisitor and postReact
            // read alerts_unviewed. getInt throws if the key is absent.
            val alertsUnread = jsonObject.getInt("alerts_unread")
            val conversationsUnread = jsonObject.getInt("conversations_unread")
            // The argument order is inbox first, then alerts, the same as in
            // checkNotificationAndInbox.
            appBarViewModel.setBadgeInboxAndNotification(conversationsUnread, alertsUnread)

            return@withContext true
        }
    }


    ///////////////////////
    // follow / ignore
    ///////////////////////

    override suspend fun requestFollowOrIgnoreUser(url: String): String {

        // Same precondition checks as requestMarkAlert. The !! operators below rely on these
        // checks having passed.
        if (xfSession == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_session_null))
        }
        if (xfUser == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_user_null))
        }
        if (xfCsrf == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_csrf_null))
        }

        return withContext(Dispatchers.IO) {
            val jsonString = postMarkFollowOrIgnore(
                url,
                xfSession!!,
                xfCsrf!!,
                xfUser!!
            )
            val jsonObject = JSONObject(jsonString)
            // Any status other than "ok" is logged and thrown, and the body text becomes the
            // exception message.
            if (jsonObject.getString("status") != "ok") {
                printLog("CrawDataSource requestFollowOrIgnoreUser: $jsonString")
                throw IllegalArgumentException("Invalid response: $jsonString")
            }

            // switchKey is returned with its first character in upper case, for example "follow"
            // becomes "Follow". An empty key is returned unchanged, and a missing key makes
            // getString throw.
            var switchKey = jsonObject.getString("switchKey")
            if (switchKey.isNotEmpty()) {
                switchKey = switchKey.replaceFirstChar { it.uppercaseChar() }
            }

            return@withContext switchKey
        }
    }


    ///////////////////////
    // second step verify login : START
    ///////////////////////


    override suspend fun loginConfirmVerify2Step(provider: String, code: String): Pair<Boolean, LoginDaoModel> {

        // Works only after payloadLogin or updateSessionFromPage has stored the two-step cookies. On
        // success they are cleared, so a second confirm call throws here.
        if (loginDataXFCsrf == null) {
            throw IllegalArgumentException("Verify: xf_csrf is missing")
        }
        if (loginDataXFSession == null) {
            throw IllegalArgumentException("Verify: xf_session is missing")
        }
        return withContext(Dispatchers.IO) {
            // Posts the verification code with the parked two-step cookies. The path is relative
            // because executeJsoupRequest prepends CONSTANT.BASE_URL. Provider and code come from
            // the caller, and the other form fields are fixed at "1".
            val (doc, cookies) = executeJsoupRequest(
                "/login/two-step",
                method = Connection.Method.POST,
                cookies = mapOf(
                    "xf_csrf" to loginDataXFCsrf!!,
                    "xf_session" to loginDataXFSession!!,

                ), data = mapOf(
                    "code" to code,
                    "trust" to "1",
                    "confirm" to "1",
                    "provider" to provider,
                    "remember" to "1",
                    "_xfWithData" to "1"
                )
            )

            val html = doc.getElementsByTag("html")
            // Elements.attr returns the value from the first matching element that has the
            // attribute, or "" if none has it. That is why both checks below compare against
            // literal strings.
            val dataTemplate = html.attr("data-template")
            val dataLoggedIn = html.attr("data-logged-in")

            // There are three outcomes: a logged-in page gives success, an error template throws
            // the page body text, and any other page throws "Cookies expired".
            if (dataLoggedIn == "true") {
                // The username is the title attribute of the user navigation link, not its text as
                // in updateSessionFromPage.
                val username =
                    doc.select(".p-navgroup-link.p-navgroup-link--iconic.p-navgroup-link--user")
                        .attr("title")
                // The returned model takes session, user and trust from the response cookies and
                // leaves csrf null. Storing the model and copying it into the fields is up to the
                // caller.
                val loginDaoModel = LoginDaoModel(
                    userName = username,
                    xfSession = cookies["xf_session"],
                    xfCsrf = null,
                    xfUser = cookies["xf_user"],
                    xfTTATrust = cookies["xf_tfa_trust"],
                )
                loginDataXFCsrf = null
                loginDataXFSession = null
                // Only usernameSet is updated here. isLoggedSet changes the next time
                // updateSessionFromPage parses a logged-in page.
                usernameSet.value = username

                return@withContext Pair(true, loginDaoModel)
            }

            // An error template means the server rejected the code. The page's main content text
            // becomes the exception message.
            if (dataTemplate == "error") {
                val errorMessage = doc.select(".p-body-pageContent").text()
                throw IllegalArgumentException(errorMessage)
            }

            throw IllegalArgumentException("Cookies expired")
        }
    }


    /**
     * Reads the login flag and template name from the html tag, copies the session cookies present
     * in the response into the fields, and handles the two-step page, the badge counts and the
     * username. Every page-scraping method calls it on each fetched page.
     */
    private fun updateSessionFromPage(doc: Document, cookies: Map<String, String>) {
        var dataLoggedIn: Boolean
        run {
            val html = doc.getElementsByTag("html")
            dataLoggedIn = html.attr("data-logged-in") == "true"
            val dataTemplate = html.attr("data-template")// login_two_step, forum_view
            // A cookie missing from the response leaves the stored value unchanged. For example, a
            // response that sets only xf_csrf keeps the old session and user.
            cookies.get("xf_session")?.let { this.xfSession = it }
            cookies.get("xf_csrf")?.let { this.xfCsrf = it }
            cookies.get("xf_user")?.let { this.xfUser = it }
            printLog("dataTemplate: $dataTemplate")

            // A two-step page means a login is halfway done, so non-empty session and csrf values
            // are parked for loginConfirmVerify2Step.
            if (dataTemplate == "login_two_step") {
                if (!this.xfSession.isNullOrEmpty()) {
                    loginDataXFSession = this.xfSession
                }
                if (!this.xfCsrf.isNullOrEmpty()) {
                    loginDataXFCsrf = this.xfCsrf
                }
                // Nothing here clears the parked values, so this check also passes with values
                // left by an earlier call. The toggle then runs every time such a page is parsed.
                if (listOf(loginDataXFCsrf, loginDataXFSession)
                        .any { it != null }
                ) {
                    appBarViewModel.toggleLoginVerifyStep()
                }
            }
        }
        // Badge counts are only read from logged-in pages, so guest pages leave the last badge
        // values as they were.
        if (dataLoggedIn) {
            checkNotificationAndInbox(doc)
        }
        // The username is read again only when the login flag flips or no name has been stored
        // yet. On a guest page the selector matches nothing and text() gives "", so usernameSet
        // becomes "" rather than null. The next guest page then skips this block.
        if (dataLoggedIn != isLoggedSet.value || usernameSet.value == null) {
            isLoggedSet.value = dataLoggedIn
            val html = doc.getElementsByTag("html")
            val username =
                html.select(".p-navgroup-link.p-navgroup-link--iconic.p-navgroup-link--user")
                    .text()
            usernameSet.value = username
        }
    }

    ///////////////////////

    @Throws(JSONException::class)
    internal fun jsonSetVisitor(visitor: JSONObject) {
        // Reads the unread counts from a visitor JSON object and pushes them to the badges, inbox
        // first. A missing key throws JSONException, which the annotation declares for Java
        // callers.
        val conversationsUnread = visitor.getInt("conversations_unread")
        val alertsUnread = visitor.getInt("alerts_unviewed")
        appBarViewModel.setBadgeInboxAndNotification(conversationsUnread, alertsUnread)
    }

    /**
     * Reads the inbox and alert badges from the data-badge attributes in the sticky navigation
     * bar. A missing bar or link gives 0.
     */
    private fun checkNotificationAndInbox(doc: Document) {
        val navGroup = doc.selectFirst(".p-navSticky.p-navSticky--primary")

        // A link that exists but has an attribute that is not a plain integer makes toInt throw
        // NumberFormatException. The caller's catch then decides how that error is reported.
        val inbox = navGroup?.selectFirst(".p-navgroup-link.p-navgroup-link--iconic.p-navgroup-link--conversations.js-badge--conversations.badgeContainer")?.attr("data-badge")?.toInt() ?: 0  // Default to 0 if null

        val notification =
            navGroup?.selectFirst(".p-navgroup-link.p-navgroup-link--iconic.p-navgroup-link--alerts.js-badge--alerts.badgeContainer")
                ?.attr("data-badge")?.toInt() ?: 0

        appBarViewModel.setBadgeInboxAndNotification(inbox, notification)
    }


    ///////////////////////
    // LoginUser: Payload
    ///////////////////////

    override suspend fun payloadLogin(
        url: String,
        login: String,
        password: String,
        loginDaoModel: LoginDaoModel
    ): Pair<LOGINSTATE, Any?> {
        // The guest model from getLoginCookie must carry both cookies, because they are the only
        // cookies sent with the login form.
        if (loginDaoModel.xfCsrf == null) {
            throw IllegalArgumentException("Payload: xf_csrf cant be null")
        }
        if (loginDaoModel.xfSession == null) {
            throw IllegalArgumentException("Payload: xf_session cant be null")
        }

        return withContext(Dispatchers.IO) {
            // Posts the credentials with remember set and a redirect back to the site root.
            // Because executeJsoupRequest follows redirects, doc is the final page after login.
            val (doc, cookies) = executeJsoupRequest(
                url,
                method = Connection.Method.POST,
                cookies = mapOf(
                    "xf_csrf" to loginDaoModel.xfCsrf,
                    "xf_session" to loginDaoModel.xfSession

                ), data = mapOf(
                    "login" to login,
                    "password" to password,
                    "remember" to "1",
                    "_xfRedirect" to "${CONSTANT.BASE_URL}/"
                )
            )

            // The branches are decided by the html attributes. A logged-in page gives SUCCESS with
            // a fresh model. A login template that is not logged in throws the page's error block
            // text. The two-step template gives VERIFY2STEP. Anything else is logged and thrown as
            // "error27".
            try {
                val html = doc.getElementsByTag("html")
                val dataTemplate = html.attr("data-template")
                val dataLoggedIn = html.attr("data-logged-in")
                if (dataLoggedIn == "true") {
                    val username =
                        doc.select(".p-navgroup-link.p-navgroup-link--iconic.p-navgroup-link--user")
                            .attr("title")
                    val loginDaoModel = LoginDaoModel(
                        userName = username,
                        xfSession = cookies["xf_session"],
                        xfCsrf = null,
                        xfUser = cookies["xf_user"],
                        xfTTATrust = cookies["xf_tfa_trust"],
                    )
                    loginDataXFCsrf = null
                    loginDataXFSession = null
                    usernameSet.value = username
                    Pair(LOGINSTATE.SUCCESS, loginDaoModel)
                } else if (dataTemplate == "login" && dataLoggedIn == "false") {
                    val errorMessage =
                        doc.select(".blockMessage.blockMessage--error.blockMessage--iconic").text()
                    throw IllegalArgumentException(errorMessage)
                } else if (dataTemplate == "login_two_step") {
                    printLog("CrawlDataSource: payloadLogin is using stored cookies")
                    // The cookies parked here are the ones sent with the request, not the response
                    // cookies, and loginConfirmVerify2Step later posts the code with them.
                    loginDataXFCsrf = loginDaoModel.xfCsrf
                    loginDataXFSession = loginDaoModel.xfSession

                    // For the two-step case, both halves of the pair hold VERIFY2STEP. Callers
                    // tell the states apart by the first element.
                    Pair(
                        LOGINSTATE.VERIFY2STEP, LOGINSTATE.VERIFY2STEP
                    )
                } else {
                    printLog("CrawlDataSource: -> Error: ${doc.html()}")
                    throw IllegalArgumentException("error27")
                }
            } catch (e: UnknownHostException) {
                throw IllegalArgumentException(context.getString(R.string.error_no_internet))
            }
        }
    }


    /**
     * Rewrites every img src in the given posts to an absolute URL, gives content images an
     * onClick gallery index, and returns the same Elements along with a map from original image
     * URL to index. The map is a LinkedHashMap, so its keys come out in index order. For example,
     * images A, B, A get onClick 0, 1, 0, the map is {A=0, B=1} and the image list is [A, B].
     */
    fun processArticleImgTagContent(articles: Elements): Pair<Elements, Map<String, Int>> {
        val imgTags = articles.select("img")
        val imageIndexMap = mutableMapOf<String, Int>()
        var imageIndex = 0
        imgTags.forEach { img: Element ->
            val src = img.attr("src")
            // Lazy images whose src starts with "data:image" take data-src instead, with the base
            // URL prefixed unless it starts with "https". Other srcs not starting with "https"
            // (checked without case) get the base URL prefixed. For example, "/img/a.png" becomes
            // CONSTANT.BASE_URL + "/img/a.png".
            val absoluteSrc = if (src.startsWith("data:image", true)) img.attr("data-src").let { dataSrc -> if(dataSrc.startsWith("https")) dataSrc else  "${CONSTANT.BASE_URL}$dataSrc" } else if (!src.startsWith("https", true)) "${CONSTANT.BASE_URL}$src" else src
            img.attr("src", absoluteSrc)
            // Reaction icons, avatars, smilies, link-unfurl previews and bbImage images keep their
            // absolute src but get no onClick index. They therefore stay out of the gallery list.
            if (img.className() == "reaction-image js-reaction" || img.className()
                    .startsWith("avatar-") || img.className()
                    .startsWith("smilie") || img.className().startsWith("bbCodeBlockUnfurl")
                || img.className() == "bbImage"
            ) {
                // do nothing
            } else {
                // The check uses the original src. For images on the attachments host, the
                // full-size URL is the href of the enclosing lightbox preview link, or src if
                // there is none, made absolute when it is relative. Other images use the rewritten
                // absolute src.
                val originImgUrl = if(src.startsWith("https://data.voz.vn/attachments")) {
                    (img.closest(".file-preview.js-lbImage")?.attr("href") ?: src).let { if(it.startsWith("https://")) it else "${CONSTANT.BASE_URL}$it" }
                } else {
                    img.attr("src")
                }
                // An image URL that was already seen reuses its index, so a repeated picture opens
                // the same gallery slot and appears only once in the list.
                if (imageIndexMap.containsKey(originImgUrl)) {
                    img.attr("onClick", imageIndexMap[originImgUrl].toString())
                } else {
                    imageIndexMap[originImgUrl] = imageIndex
                    img.attr("onClick", imageIndex.toString())
                    imageIndex++
                }

            }
        }
        return Pair(articles, imageIndexMap)
    }

    ///////////////////////
    // Scrawl Content
    ///////////////////////

    override suspend fun getContentData(
        url: String
    ): ContentModel = withContext(Dispatchers.IO) {

        // Fetch the HTML page from the URL with required cookies
        val storedCookies = mapOf(
            "xf_csrf" to xfCsrf, "xf_session" to xfSession, "xf_user" to xfUser, "xf_tfa_trust" to xfTFATrust
        )
        // Only cookies that have a value are sent. For example, a guest holding just xfSession and
        // xfCsrf sends those two, and user and trust are left out.
        val cookies = storedCookies.mapNotNull { (key, value) ->
            if (value != null) {
                key to value
            } else null // Skip null values
        }.toMap()

        // The request is outside the try block, so network and HTTP-status errors keep their own
        // messages instead of the generic content-parsing message.
        val (doc, responseCookies) = executeJsoupRequest(url, cookies = cookies)

        try {
            // The session and badges are refreshed before any parsing, so new cookies are kept
            // even if parsing fails afterwards.
            updateSessionFromPage(doc, responseCookies)

            // Parse the title
            val title = doc.select(".p-title")

            // Parse the content
            val currentPage = doc.select(".pageNav-page.pageNav-page--current").firstOrNull()?.text() ?: "1"
            // The last .pageNav-page element holds the highest page number. For example, a nav
            // showing 1 2 3 … 10 gives "10". Without a page nav, both current and last page
            // default to "1".
            val lastPage = doc.select(".pageNav-page").last()?.text() ?: "1"
            val nextPage = doc.select(".pageNav-jump.pageNav-jump--next").attr("href")
            val prevPage = doc.select(".pageNav-jump.pageNav-jump--prev").attr("href")

            // The link to the thread's parent is the href of the concealed link in the last
            // description item. It is null when that item is missing.
            val parentThreadLink = doc.select(".p-description li").last()?.select(".u-concealed")?.attr("href")
            // Page one uses the broader post selector, and later pages require the message--post
            // classes as well.
            val articles = doc.select(if (currentPage == "1") ".js-post.js-inlineModContainer" else
                ".message.message--post.js-post.js-inlineModContainer")

            // When no post matched, conversation message elements are added to the same Elements,
            // so they are processed the same way as posts below.
            if(articles.isEmpty()) {
                val articlesMessage = doc.select(".message.message--conversationMessage.js-message")
                if(articlesMessage.isNotEmpty()) {
                    articles.addAll(articlesMessage)
                }

            }

            // The images are rewritten in place, so updatedElements is the same collection as
            // articles with its img tags changed.
            val (updatedElements, imageIndexMap) = processArticleImgTagContent(articles)

            ///////////////

            var content = ""

            // Append necessary CSS and the scrawled content
            content += "<link rel=\"stylesheet\" href=\"file:///android_asset/css/style.css\" />"
            content += title
            content += updatedElements
            content += "<script src=\"file:///android_asset/css/script.txt\"></script>"
            printLog(parentThreadLink.toString())
            ContentModel(
                html = content,
                imageList = imageIndexMap.keys.toList(),
                currentPage = currentPage,
                totalPage = lastPage,
                originalPageURL = parentThreadLink,
                nextPageURL = if (nextPage.length < 5) null else nextPage,
                prePageURL = if (prevPage.length < 5) null else prevPage
            )

        } catch (e: Exception) {
            printout("Error in scrawl data content ${e.message}")
            throw IllegalArgumentException(
                context.getString(R.string.error_parsing_content_list)
            )
        }

    }


    ///////////////////////
    // Scrawl Thread
    ///////////////////////

    override suspend fun getThreadData(
        linkThreads: String,
    ): ThreadModelDetail = withContext(Dispatchers.IO) {

        // Fetch the HTML page from the URL with required cookies
        val storedCookies = mapOf(
            "xf_csrf" to xfCsrf, "xf_session" to xfSession, "xf_user" to xfUser, "xf_tfa_trust" to xfTFATrust
        )
        val cookies = storedCookies.mapNotNull { (key, value) ->
            if (value != null) {
                key to value
            } else null // Skip null values
        }.toMap()

        // Same cookie filtering and request handling as getContentData. Request errors keep their
        // own messages, and parsing errors become the thread-list error.
        val (doc, responseCookies) = executeJsoupRequest(linkThreads, cookies = cookies)

        try {
            updateSessionFromPage(doc, responseCookies)

            val groupThreads = arrayListOf<GroupThreadModel>()
            // Sub-forum nodes at depth two become a "Forums" group that is added before the thread
            // group. A forum page with sub-forums therefore yields two groups.
            val forumDepth2 = doc.select(".node--depth2.node--forum")
            var currentPage = doc.select(".pageNav-page.pageNav-page--current").firstOrNull()?.text() ?: "1"
            val lastPage = doc.select(".pageNav-page").last()?.text() ?: "1"
            val nextPage = doc.select(".pageNav-jump.pageNav-jump--next").attr("href")
            val prevPage = doc.select(".pageNav-jump.pageNav-jump--prev").attr("href")


            if (forumDepth2.isNotEmpty()) {
                // The stat pairs are read by position: the first dd is the thread count and the
                // second is the message count. A missing value becomes "".
                val subForumsModel = forumDepth2.map {
                    ForumContent.SubForumModel(
                        forum = it.selectFirst(".node-title")?.text()?.trim() ?: "",
                        link = it.selectFirst(".node-title > a")?.attr("href") ?: "",
                        messages = it.select(".pairs.pairs--inline > dd").getOrNull(1)?.text()?.trim() ?: "",
                        threads = it.select(".pairs.pairs--inline > dd").getOrNull(0)?.text()?.trim() ?: "",
                        unread = it.className().contains("node--unread")
                    )
                }
                groupThreads.add(
                    GroupThreadModel(
                        stickyHeader = "Forums", threadModel = subForumsModel
                    )
                )
            }
            val groupTitle = doc.select(".p-title-value").text() ?: ""
            // Each inline-mod container goes through extractThreadData. Items it returns null for
            // are dropped, and any exception it throws becomes the thread-list error below.
            val threads = doc.select(".js-inlineModContainer").mapNotNull {
                extractThreadData(it)
            }

            // The thread group is always added, even when it is empty, so listThreads has one or
            // two groups.
            groupThreads.add(
                GroupThreadModel(
                    stickyHeader = groupTitle, threadModel = threads
                )
            )


            ThreadModelDetail(
                currentPage = currentPage,
                nextPage = if (nextPage.length < 5) null else nextPage,
                prevPage = if (prevPage.length < 5) null else prevPage,
                listThreads = groupThreads,
                totalPage = lastPage
            )

        } catch (e: Exception) {
            printout("Error in scrawl data getThreadData ${e.message}")
            throw IllegalArgumentException(
                context.getString(R.string.error_parsing_thread_list)
            )
        }

    }


    ///////////////////////
    // Scrawl Search
    ///////////////////////

    override suspend fun getSearchData(
        url: String,
    ): ThreadModelDetail = withContext(Dispatchers.IO) {

        // Fetch the HTML page from the URL with required cookies
        val storedCookies = mapOf(
            "xf_csrf" to xfCsrf, "xf_session" to xfSession, "xf_user" to xfUser, "xf_tfa_trust" to xfTFATrust
        )
        val cookies = storedCookies.mapNotNull { (key, value) ->
            if (value != null) {
                key to value
            } else null // Skip null values
        }.toMap()

        // Search pages use the same cookie and session handling as thread pages but produce a
        // single group titled by the page title.
        val (doc, responseCookies) = executeJsoupRequest(url, cookies = cookies)

        try {
            updateSessionFromPage(doc, responseCookies)

            val groupThreads = arrayListOf<GroupThreadModel>()
            var currentPage = doc.select(".pageNav-page.pageNav-page--current").firstOrNull()?.text() ?: "1"
            val lastPage = doc.select(".pageNav-page").last()?.text() ?: "1"
            val nextPage = doc.select(".pageNav-jump.pageNav-jump--next").attr("href")
            val prevPage = doc.select(".pageNav-jump.pageNav-jump--prev").attr("href")
            val groupTitle = doc.select(".p-title-value").text() ?: ""
            // Each separated result row is parsed by searchExtract, and rows it returns null for
            // are dropped.
            val threads = doc.select(".block-row.block-row--separated").mapNotNull {
                searchExtract(it)
            }

            groupThreads.add(
                GroupThreadModel(
                    stickyHeader = groupTitle, threadModel = threads
                )
            )


            // Same five-character rule for the paging links as the other list methods.
            ThreadModelDetail(
                currentPage = currentPage,
                nextPage = if (nextPage.length < 5) null else nextPage,
                prevPage = if (prevPage.length < 5) null else prevPage,
                listThreads = groupThreads,
                totalPage = lastPage
            )

        } catch (e: Exception) {
            printout("Error in scrawl data getThreadData ${e.message}")
            throw IllegalArgumentException(
                context.getString(R.string.error_parsing_thread_list)
            )
        }

    }


    ///////////////////////
    // Scrawl Inbox
    ///////////////////////

    override suspend fun getListInboxData(
        linkThreads: String,
    ): ThreadModelDetail = withContext(Dispatchers.IO) {

        // Fetch the HTML page from the URL with required cookies
        val storedCookies = mapOf(
            "xf_csrf" to xfCsrf, "xf_session" to xfSession, "xf_user" to xfUser, "xf_tfa_trust" to xfTFATrust
        )
        val cookies = storedCookies.mapNotNull { (key, value) ->
            if (value != null) {
                key to value
            } else null // Skip null values
        }.toMap()

        // Inbox listings use the same cookie and session handling as thread pages. Each
        // conversation item becomes a ThreadModel inside one "Inbox" group.
        val (doc, responseCookies) = executeJsoupRequest(linkThreads, cookies = cookies)

        try {
            updateSessionFromPage(doc, responseCookies)

            val groupThreads = arrayListOf<GroupThreadModel>()
            val threadsList  = arrayListOf<ForumContent.ThreadModel>()

            // Every conversation row on the page is one entry, in page order.
            val inboxItems = doc.select(".structItem.structItem--conversation") // the thread

            inboxItems.forEach { element ->
                val titleLink = element.selectFirst(".structItem-title")
                // thread author (lastpost) .latest > a ->select(".username").text()
                val latest = element.selectFirst(".structItem-cell.structItem-cell--latest")
                // Inbox data is carried in thread fields. replies holds the latest author, view
                // holds the latest date and date holds the start date.
                val latestAuthor = latest?.select(".username")?.text() // Username of the latest post
                val latestUpdate = latest?.select(".structItem-latestDate.u-dt")?.text()
                // Participant names are joined with ", ", so two participants a and b give "a, b".
                // A row without the list gives null.
                val authors = element.selectFirst(".listInline.listInline--comma.listInline--selfInline")?.select("li")?.joinToString(", ") { it.text() }

                // Missing start dates, titles and links fall back to "Unknown date", "No title"
                // and "" so every row still builds a model.
                val startDate = element.selectFirst(".structItem-startDate")?.text() ?: "Unknown date" // Inbox start date
                val inboxTitle = titleLink?.text() ?: "No title"
                val inboxLink = titleLink?.attr("href") ?: ""
                // The flag comes from the row's is-unread class.
                val isUnread = element.className().contains("is-unread")

                // Creating the InboxItemModel object
                val inboxItem = ForumContent.ThreadModel(
                    title = inboxTitle,
                    date = startDate,
                    link = inboxLink,
                    originalURL = "null",
                    isRead = isUnread,
                    label = null,
                    replies = latestAuthor,
                    view = latestUpdate,
                    username = authors,
                    isThreadLocked = false,
                    isSticky = false
                )

                threadsList.add(inboxItem)
            }

            // Only one group is produced, and its header is the fixed text "Inbox".
            groupThreads.add(
                GroupThreadModel(
                    stickyHeader = "Inbox", threadModel = threadsList.toList()
                )
            )

            // Pagination is read after the rows. Unlike the other list methods, nextPage and
            // prevPage are passed through as read, so a missing link arrives as "" rather than
            // null.
            val currentPage = doc.select(".pageNav-page.pageNav-page--current").firstOrNull()?.text() ?: "1"
            val lastPage = doc.select(".pageNav-page").last()?.text() ?: "1"
            val nextPage = doc.select(".pageNav-jump.pageNav-jump--next").attr("href")
            val prevPage = doc.select(".pageNav-jump.pageNav-jump--prev").attr("href")

            ThreadModelDetail(
                currentPage = currentPage,
                nextPage = nextPage,
                prevPage = prevPage,
                listThreads = groupThreads,
                totalPage = lastPage
            )

        } catch (e: Exception) {
            printout("Error in scrawl data getListInboxData ${e.message}")
            throw IllegalArgumentException(
                context.getString(R.string.error_parsing_inbox_list)
            )
        }

    }

    /**
     * Every Jsoup request goes through here. The url is appended to CONSTANT.BASE_URL, so callers
     * pass site paths, and the default "" fetches the site root. Fixed headers, the given cookies
     * and form data are sent, redirects are followed, and the parsed page is returned with the
     * final response's cookies.
     */
    private fun executeJsoupRequest(
        url: String = "",
        method: Connection.Method = Connection.Method.GET,
        cookies: Map<String, String>? = null,
        data: Map<String, String>? = null
    ): Pair<Document, Map<String, String>> {
        try {
            val commonHeaders = mapOf(
                "Content-Type" to "application/x-www-form-urlencoded;text/html; charset=UTF-8",
                "Accept" to "application/json, text/html, application/xhtml+xml, */*",
                "Referer" to "https://voz.vn"
            )

            val conn = Jsoup.connect("${CONSTANT.BASE_URL}$url")
                .headers(commonHeaders)
                .method(method)
                .followRedirects(true)
                .userAgent("Mozilla/5.0")

            // Each cookie is added one at a time. A null map sends no cookies at all, as in
            // getLoginCookie.
            cookies?.forEach { (key, value) ->
                conn.cookie(key, value)
            }

            data?.forEach { (key, value) ->
                conn.data(key, value)
            }

            // ignoreHttpErrors lets error responses be parsed, so the site's own message can be
            // shown. Without it, Jsoup would throw on non-2xx statuses before the checks below.
            val response = conn.ignoreHttpErrors(true).execute()
            val doc = response.parse()
            val responseCookies = response.cookies()
            val statusCode = response.statusCode()



            // Only status 200 returns. A 400 or 403 throws the page's blockMessage text, or a
            // generic English message if there is none. Every other status, including other 2xx
            // codes, logs the page and throws the localized error_400 string.
            if (statusCode == 200) {
                return Pair(doc, responseCookies)
            } else if( statusCode == 400 || statusCode == 403) {
                val errorMessage = doc.selectFirst(".p-body-main .blockMessage")?.text() ?: "Oops! We ran into some problems."
                throw IllegalArgumentException(errorMessage)
            } else {
                printLog(doc.outerHtml())
                throw IllegalArgumentException(context.getString(R.string.error_400))
            }
        } catch (e: UnknownHostException) {
            throw IllegalArgumentException(context.getString(R.string.error_no_internet))
        }
    }

    ///////////////////////
    // Scrawl HomeScreen
    ///////////////////////

    override suspend fun getHomeData(
    ): List<ForumsGroupModels> = withContext(Dispatchers.IO) {

        // Fetch the HTML page from the URL with required cookies
        val storedCookies = mapOf(
            "xf_user" to xfUser, "xf_tfa_trust" to xfTFATrust
        )
        val cookies = storedCookies.mapNotNull { (key, value) ->
            if (value != null) {
                key to value
            } else null // Skip null values
        }.toMap()

        // Only the long-lived xf_user and xf_tfa_trust cookies are sent. Whatever xf_session and
        // xf_csrf the response sets are then stored by updateSessionFromPage.
        // getLoggedUserSettingModelUser relies on this to obtain a session.
        val (doc, responseCookies) = executeJsoupRequest("/login/two-step?_xfRedirect=${CONSTANT.BASE_URL}&remember=1", cookies = cookies)

        try {
            updateSessionFromPage(doc, responseCookies)

            // Select all the forum blocks
            val forumGroups = mutableListOf<ForumsGroupModels>()

            // Select all the block containers (each block represents a group of forums)
            val blocks = doc.select(".block.block--category.block--category")

            // Each category block becomes one group titled by its header. Blocks with no depth-two
            // nodes in their body are skipped, so the result can be empty.
            blocks.forEach { block ->
                val forumTitle = block.getElementsByClass("block-header").text()
                val forumItem = block.getElementsByClass("block-body").select(".node--depth2")

                if (forumItem.isNotEmpty()) {
                    val subForumsModel = forumItem.map {
                        // The stat pairs are read by position here too, with threads first and
                        // messages second.
                        ForumContent.SubForumModel(
                            forum = it.selectFirst(".node-title")?.text()?.trim() ?: "",
                            link = it.selectFirst(".node-title > a")?.attr("href") ?: "",
                            threads = it.select(".pairs.pairs--inline > dd").getOrNull(0)?.text()?.trim() ?: "",
                            messages = it.select(".pairs.pairs--inline > dd").getOrNull(1)?.text()?.trim() ?: "",
                            unread = it.className().contains("node--unread")
                        )
                    }
                    forumGroups.add(
                        ForumsGroupModels(
                            groupForum = forumTitle, forumModel = subForumsModel.toList()
                        )
                    )
                }
            }

            // An immutable copy is returned, so callers cannot change the list built here.
            forumGroups.toList()

        } catch (e: Exception) {
            printout("Error in scrawl data HomeScreen ${e.message}")
            throw IllegalArgumentException(
                context.getString(R.string.error_parsing_homepage_list)
            )
        }

    }


    /**
     * Fetches one page of a reaction list and appends its rows to the rows passed in. Paging is
     * driven by the footer link, so callers pass the previous list back with nextLink to load the
     * next page.
     */
    override suspend fun getReactionList(url: String, reactionListModel: List<ReactionItemModel>?): ReactionModel= withContext(Dispatchers.IO) {
        val storedCookies = mapOf(
            "xf_csrf" to xfCsrf, "xf_session" to xfSession, "xf_user" to xfUser, "xf_tfa_trust" to xfTFATrust
        )
        val cookies = storedCookies.mapNotNull { (key, value) ->
            if (value != null) {
                key to value
            } else null // Skip null values
        }.toMap()

        val (doc, responseCookies) = executeJsoupRequest(url, cookies = cookies)
        // Unlike the other scrapers, the session update runs outside the try block, so its
        // exceptions reach the caller unwrapped.
        updateSessionFromPage(doc, responseCookies)

        try {
            val blocks = doc.select(".block-row.block-row--separated")
            val nextPage = doc.select(".block-footer-controls>a").attr("href")

            val reactionItemModels = blocks.map { block ->
                val group = block.selectFirst(".contentRow-minor>ul")
                val userRef = block.selectFirst(".contentRow-header>a")
                val userTitle = block.selectFirst(".contentRow-lesser>span")?.text()
                val userRefHref = userRef?.attr("href")
                val userRefTitle = userRef?.text()
                // Users with no avatar image get the first character of their name as a string
                // instead. For example, "abc" gives "a".
                val userRefImgUrl = block.selectFirst(".contentRow-figure>a>img")?.attr("src") ?: userRefTitle?.get(0).toString()

                val reactionTime = block.selectFirst(".contentRow-extra")?.text()
                // The stats are read by fixed position: message count, reaction score, then
                // points. A list with fewer than three children makes child() throw, which becomes
                // the reaction-list error.
                val messages = group?.child(0)?.selectFirst("dd")?.text()
                val reactionScore = group?.child(1)?.selectFirst("dd")?.text()
                val points = group?.child(2)?.selectFirst("dd")?.text()
                // A reaction id of "1" maps to Ung. Any other id, or a missing one, maps to Gach.
                val isUng = block.selectFirst(".reaction.reaction--right")?.attr("data-reaction-id") == "1"


                val avatarStyle = block.selectFirst(".avatar.avatar--s.avatar--default.avatar--default--dynamic")?.attr("style")

                // Letter avatars carry their colours in the inline style. For
                // "background-color:#9595ea; color:#4c73d9;" the background is "#9595ea" and the
                // text colour "#4c73d9". A missing property gives "", and the colour search needs
                // the exact "; color:" separator.
                val imgTextTooltipBG = avatarStyle?.substringAfter("background-color:", "")?.substringBefore(";")?.trim()
                val imgTextTooltipColor = avatarStyle?.substringAfter("; color:", "")?.substringBefore(";")?.trim()

                ReactionItemModel(
                    username = userRefTitle,
                    userTitle = userTitle,
                    date = reactionTime,
                    usernameLink = userRefHref,
                    usernameImageLink = userRefImgUrl,
                    backgroundImage = imgTextTooltipBG,
                    colorText = imgTextTooltipColor,
                    messages = messages,
                    reactionScore = reactionScore,
                    points = points,
                    type = if(isUng) ReactionType.Ung else ReactionType.Gach
                )
            }

            // A null previous list counts as empty. The rows are combined in a new list, so the
            // caller's list is not changed.
            val combinedList = reactionListModel.orEmpty().toMutableList().apply {
                addAll(reactionItemModels)
            }

            ReactionModel(
                isMore = nextPage.isNotEmpty(),
                reactionList = combinedList,
                nextLink = nextPage
            )
        } catch (e: Exception) {
            printout("Error in scrawl data Reaction List ${e.message}")
            throw IllegalArgumentException(
                context.getString(R.string.error_parsing_reaction_list)
            )
        }
    }

    /**
     * Fetches one page of alerts and appends them to the list passed in. None of this parsing sits
     * in a try block, so selector or parsing failures reach the caller unwrapped.
     */
    override suspend fun getNotificationList(url: String, notificationListModel: List<NotificationItemModel>?): NotificationModel = withContext(Dispatchers.IO) {
        val storedCookies = mapOf(
            "xf_csrf" to xfCsrf, "xf_session" to xfSession, "xf_user" to xfUser, "xf_tfa_trust" to xfTFATrust
        )
        val cookies = storedCookies.mapNotNull { (key, value) ->
            if (value != null) {
                key to value
            } else null // Skip null values
        }.toMap()

        val (doc, responseCookies) = executeJsoupRequest(url, cookies = cookies)
        updateSessionFromPage(doc, responseCookies)
        val blocks = doc.select(".block-container .contentRow")
        // The next-page href is null when the simple page nav has no next link, and that null also
        // decides isMore below.
        val nextPage = doc.selectFirst(".pageNavSimple-el.pageNavSimple-el--next")?.attr("href")

        val notificationItems = blocks.map { block ->
            val input = block?.selectFirst("input")
            // The value of the row's input becomes alertLinkID. It is null when the row has no
            // input.
            val id = input?.attr("value")
            // The time is read before the minor rows are removed below. A row without a time shows
            // "--:--".
            val time = block.selectFirst(".contentRow-minor .u-dt")?.text() ?: "--:--"
            val alertContent = block.selectFirst(".contentRow-main")
            val avatarTitle = alertContent?.selectFirst(".username")?.text() ?: "----"
            val markReadEl = alertContent?.selectFirst(".mark-read")
            // The time row and minor rows are removed after time was read above and before
            // alertContent.html() is taken below. This keeps them out of the notification text.
            // Reading time after this point would always give "--:--".
            alertContent?.selectFirst(".contentRow-minor.contentRow-minor--smaller")?.remove()
            alertContent?.selectFirst(".contentRow-minor")?.remove()
            val avatarImg = block.selectFirst(".contentRow-figure >a")
            // Without an avatar image, the upper-cased first letter of the username is used. For
            // example, "abc" gives "A", and the "----" placeholder gives "-".
            var avatarOrTitle: String? = avatarImg?.selectFirst("img")?.attr("src")
            if(avatarOrTitle == null ) {
                avatarOrTitle = avatarTitle.getOrNull(0)?.uppercase() ?: "-"
            }
            val avatarStyle = avatarImg?.attr("style")
            var imgTextTooltipBG: String? = null
            // Colours are only worked out for one-letter avatars. Image URLs are longer, so their
            // colours stay null.
            if(avatarOrTitle.length <= 1) {
                // background-color:#9595ea; color:#4c73d9;
                imgTextTooltipBG = avatarStyle?.let {
                    // A missing or empty background colour falls back to "#ffffff", and below, a
                    // missing letter colour falls back to "#000000".
                    it.substringAfter("background-color:", "")
                        .substringBefore(";")
                        .trim().let { replace ->  if(replace.isEmpty()) null else replace} ?: "#ffffff"
                } ?: "#ffffff"
            }
            var imgTextTooltipColor: String? = null
            if(avatarOrTitle.length <= 1) {
                imgTextTooltipColor = avatarStyle?.substringAfter("; color:", "")?.substringBefore(";")?.trim()?.ifEmpty { null } ?: "#000000"
            }
            // The message is the content block's HTML after the time rows were removed. The same
            // HTML is parsed again below into styled text with inline images and links.
            val notificationInfo = alertContent?.html() ?: "---"
            // isUnread is true only when the mark-read link's text is exactly "Mark read". It is
            // false for other text and null when there is no link.
            val isUnread = markReadEl?.text()?.let{ it == "Mark read"}
            val notificationAnnotated = parseHtmlToAnnotatedString(alertContent?.html() ?: "---")
            NotificationItemModel(
                username = avatarTitle,
                message = notificationInfo,
                date = time,
                isUnRead = isUnread,
                avatar = avatarOrTitle,
                avatarBackground = imgTextTooltipBG,
                avatarLetterColor = imgTextTooltipColor,
                parsedContent = notificationAnnotated,
                alertLinkID = id
            )
        }
        val combinedList = notificationListModel.orEmpty().toMutableList().apply {
            addAll(notificationItems)
        }

        NotificationModel(
            isMore = nextPage != null,
            alertList = combinedList,
            nextLink = nextPage
        )

    }

    /**
     * The logs record only whether each cookie is present, never its value. After the usual
     * checks, the quote comes back as the native getReply response, unchanged.
     */
    override suspend fun getSingleQuote(url: String, tokenPost: String?): String {
        printLog(url)
        printLog("xfSession: ${xfSession != null}")
        printLog("xfUser: ${xfUser != null}")
        printLog("xf: ${xfCsrf != null}")
        if (xfSession == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_session_null))
        }
        if (xfUser == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_user_null))
        }
        if (xfCsrf == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_csrf_null))
        }

        return withContext(Dispatchers.IO) {
            getReply(
                url,
                xfSession!!,
                xfCsrf!!,
                xfUser!!
            )
        }
    }

    ///////////////////////
    // Get Edit function: Html editor
    ///////////////////////
    override suspend fun getEditHtml(url: String): String {
        if (xfSession == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_session_null))
        }
        if (xfUser == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_user_null))
        }
        if (xfCsrf == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_csrf_null))
        }

        // Loads the post editor through native getEdit and returns the editor's textarea text,
        // which is the current post HTML.
        return withContext(Dispatchers.IO) {
            try {
                val jsonString = getEdit(
                    url,
                    xfSession!!,
                    xfCsrf!!,
                    xfUser!!
                )

                val jsonObject = JSONObject(jsonString)
                //"errors":["Bạn phải là người điều hành, quản trị hoặc là tác giả của ghi chú để có thể sửa nội dung."]
                val status = jsonObject.optString("status", "error")
                val content = jsonObject.optString("content", "")
                // The badge counts are read before the status check, so a response without these
                // camel-case keys throws before the server's own message is looked at.
                val conversationsUnread =jsonObject.getInt("conversationsUnread")
                val alertsUnviewed =jsonObject.getInt("alertsUnviewed")
                appBarViewModel.setBadgeInboxAndNotification(conversationsUnread, alertsUnviewed)
                if (status == "ok") {
                    val htmlDoc = Jsoup.parse(content)
                    // The editor markup comes back as an HTML fragment in content. A missing
                    // textarea throws, which the catch below wraps again.
                    htmlDoc.selectFirst("textarea.input.js-editor.u-jsOnly")?.text()?: throw IllegalArgumentException("cant parse html")
                } else {
                    throw IllegalArgumentException(content)
                }
            } catch (e: Exception) {
                throw IllegalArgumentException(e.message.toString())
            }
        }
    }

    ///////////////////////
    // Post Reaction
    ///////////////////////

    override suspend fun postReact(url: String): Triple<String, String, Int> {
        if (xfSession == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_session_null))
        }
        if (xfUser == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_user_null))
        }
        if (xfCsrf == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_csrf_null))
        }

        return withContext(Dispatchers.IO) {
            try {
                // The JSON flags are appended with "&", so the url must already have a query
                // string. For example, "…?a=b" becomes "…?a=b&_xfResponseType=json&_xfWithData=1".
                val jsonUrl = "$url&_xfResponseType=json&_xfWithData=1"
                val jsonString = postReaction(
                    jsonUrl,
                    xfSession!!,
                    xfCsrf!!,
                    xfUser!!
                )
                val jsonObject = JSONObject(jsonString)
                // A missing visitor, html or reactionList object makes getJSONObject throw, which
                // the catch wraps again.
                val visitor = jsonObject.getJSONObject("visitor")
                val alertsUnviewed = visitor.getInt("alerts_unviewed")
                val conversationsUnread = visitor.getInt("conversations_unread")
                appBarViewModel.setBadgeInboxAndNotification(conversationsUnread, alertsUnviewed)
                val html = jsonObject.getJSONObject("html")
                val reactions = jsonObject.getJSONObject("reactionList")

                // Both HTML fragments go through the native urlEncode before being returned. The
                // reaction id defaults to 0 when absent.
                val content = getEncodeString(html.optString("content", ""))
                val reactionList = getEncodeString(reactions.optString("content", ""))
                val reactionId = jsonObject.optInt("reactionId", 0)

                Triple(content, reactionList, reactionId)
            } catch (e: Exception) {
                throw IllegalArgumentException(e.message)
            }
        }
    }

    /**
     * Builds the logged-in user's avatar and stats summary from the JSON response of the native
     * getUsernameInformation call.
     */
    override suspend fun getLoggedUserSettingModelUser(url: String): LoggedUserSettingModel {

        return withContext(Dispatchers.IO) {
            // Without a session or csrf, the home page is fetched first only for its side effect,
            // because updateSessionFromPage stores the cookies the site sets. The list it returns
            // is discarded.
            if(xfSession.isNullOrEmpty() || xfCsrf.isNullOrEmpty()) {
                getHomeData()
            }

            // When the user or session cookie is empty, fixed placeholder strings are sent in
            // place of the session and csrf, and xfUser may be null.
            val jsonString = getUsernameInformation(
                url,
                if(xfUser.isNullOrEmpty() || xfSession.isNullOrEmpty()) "xfSession" else xfSession!!,
                if(xfUser.isNullOrEmpty() || xfCsrf.isNullOrEmpty()) "xfCsrf" else xfCsrf!!,
                xfUser
            )
            val jsonObject = JSONObject(jsonString)
            // The profile markup is an HTML string under "data". getString throws if it is
            // missing.
            val htmlString = jsonObject.getString("data")
            val htmlDoc = Jsoup.parse(htmlString)

            val messagesAndReactionInfo = htmlDoc.select(".contentRow-main")
            val avatarArtworkHeader = htmlDoc.selectFirst(".avatarWrapper")
            var avatarOrTitle: String? = avatarArtworkHeader?.selectFirst("img")?.attr("src")
            // Without an avatar image, the text of the role=img element (the letter avatar) is
            // used, or "-" when there is none.
            if(avatarOrTitle == null ) {
                avatarOrTitle = avatarArtworkHeader?.selectFirst("[role=img]")?.text() ?: "-"
            }
            val avatarStyle = avatarArtworkHeader?.selectFirst(".avatar")?.attr("style")
            // Colours are parsed from the .avatar style only when both the wrapper and the style
            // exist, using the same "background-color:" and "; color:" rule as the reaction list.
            val (imgTextTooltipBG, imgTextTooltipColor) = if (avatarArtworkHeader != null && avatarStyle != null) {
                Pair(
                    avatarStyle.substringAfter("background-color:", "").substringBefore(";").trim(),
                    avatarStyle.substringAfter("; color:", "").substringBefore(";").trim()
                )
            } else {
                Pair(null, null)
            }

            LoggedUserSettingModel(
                userImage = avatarOrTitle,
                userImageBackground = imgTextTooltipBG,
                userImageLetter = imgTextTooltipColor,
                userDetail = parseHtmlToAnnotatedString(messagesAndReactionInfo.html())
            )

        }
    }

    ///////////////////////
    // postFeedBack
    ///////////////////////

    override suspend fun postFeedBack(
        url: String, name: String, email: String, comment: String
    ): Int {
        // Posts the three fields as a form to the full url, which is not prefixed with the base
        // URL, and returns the HTTP status code. use closes the response, and a new client is
        // built for each call.
        return withContext(Dispatchers.IO) {
            val formBody = FormBody.Builder()
                .add("name", name)
                .add("email", email)
                .add("comment", comment)
                .build()
            val request = Request.Builder().url(url).post(formBody).build()
            OkHttpClient().newCall(request).execute().use { it.code }
        }
    }

    ///////////////////////
    // postReply, quickReply, PopupReply
    ///////////////////////

    override suspend fun postReply(url: String, html: String): Pair<Int, String> {
        if (xfSession == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_session_null))
        }
        if (xfUser == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_user_null))
        }
        if (xfCsrf == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_csrf_null))
        }
        return withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            // The session cookies are sent as one Cookie header built from the fields checked
            // above.
            val headers = Headers.Builder()
                .add("Content-Type", "application/x-www-form-urlencoded")
                .add("referer", "https://voz.vn").add("User-Agent", "Mozilla/5.0")
                .add("accept", "application/json")
                .add("Cookie", "xf_user=$xfUser; xf_session=$xfSession; xf_csrf=$xfCsrf").build()

            // The JSON flags ask for a JSON reply that carries visitor data and the rendered post.
            val formBody: RequestBody = FormBody.Builder()
                .add("message_html", html)
                .add("last_date","1")
                .add("_xfResponseType", "json")
                .add("_xfWithData", "1")
                .add("_xfInlineEdit", "1")
                .build()

            val request =
                Request.Builder().url(url).post(formBody).headers(headers).build()


            try {
                // The body is parsed as JSON before the status is checked, and the badges are
                // updated from visitor on both success and failure. A 200 returns the rendered
                // HTML, and any other code throws the first entry of errors.
                client.newCall(request).execute().use { r ->
                    val responseCode = r.code
                    val json = r.body?.string() ?: ""
                    val jsonObject = JSONObject(json)
                    val alertsUnviewed = jsonObject.getJSONObject("visitor").getInt("alerts_unviewed")
                    val conversationsUnread = jsonObject.getJSONObject("visitor").getInt("conversations_unread")
                    appBarViewModel.setBadgeInboxAndNotification(conversationsUnread, alertsUnviewed)
                    if(responseCode == 200) {
                        val html = jsonObject.getJSONObject("html").getString("content")
                        // Returning from inside use still closes the response before the pair
                        // reaches the caller.
                        return@withContext Pair(responseCode, html)
                    }

                    val errorMessage = jsonObject.getJSONArray("errors").get(0).toString()
                    throw IllegalArgumentException(errorMessage)

                }
            } catch (e: Exception) {

                throw IllegalArgumentException(e.message.toString())

            }
        }

    }

    ///////////////////////
    // Post MediaBBCode: Url extra, address,...
    ///////////////////////

    override suspend fun postMediaBBCode(url: String): String {
        if (xfSession == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_session_null))
        }
        if (xfUser == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_user_null))
        }
        if (xfCsrf == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_csrf_null))
        }
        return withContext(Dispatchers.IO) {
            // With four arguments, this call resolves to the private native overload, not to this
            // method.
            val jsonString = postMediaBBCode(
                url,
                xfSession!!,
                xfCsrf!!,
                xfUser!!
            )
            val jsonObject = JSONObject(jsonString)
            // The badges are updated before the status check, so they refresh even when the
            // request fails. A missing status key makes get throw.
            val status = jsonObject.get("status")
            jsonSetVisitor(jsonObject.getJSONObject("visitor"))
            if (status != "ok") {
                // On failure, the first entry of errors is read as an integer and thrown as its
                // decimal text.
                val errorMessageCode = jsonObject.getJSONArray("errors").getInt(0)
                throw IllegalArgumentException(errorMessageCode.toString())
            }
            val matchBbCode = jsonObject.optString("matchBbCode")

            // A non-empty matchBbCode is the result. Otherwise a non-empty noMatch value is
            // thrown, and reading noMatch throws JSONException when the key is absent.
            if (matchBbCode.isNotEmpty()) {
                matchBbCode
            } else {
                val errorMessageCode = jsonObject["noMatch"]
                if (errorMessageCode.toString().isNotEmpty()) {
                    throw IllegalArgumentException(errorMessageCode.toString())
                } else {
                    matchBbCode
                }
            }

        }
    }

    override suspend fun postNotificationMarkRead(url: String): String {
        // Same three cookie checks as the other actions. After them, the result comes back as the
        // string returned by markNotificationRead for the url, run on the IO dispatcher.
        if (xfSession == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_session_null))
        }
        if (xfUser == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_user_null))
        }
        if (xfCsrf == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_csrf_null))
        }

        return withContext(Dispatchers.IO) {
            markNotificationRead(url)
        }
    }

    override suspend fun getUserProfileTooltip(url: String): UserProfileModel {
        return withContext(Dispatchers.IO) {
            // The tooltip flags are appended with "?", so the url passed in must not already have
            // a query string. The same placeholder rule as getLoggedUserSettingModelUser applies
            // to the cookies.
            val jsonString = getUsernameInformation(
                "$url?tooltip=true&_xfResponseType=json",
                if(xfUser.isNullOrEmpty() || xfSession.isNullOrEmpty()) "xfSession" else xfSession!!,
                if(xfUser.isNullOrEmpty() || xfCsrf.isNullOrEmpty()) "xfCsrf" else xfCsrf!!,
                xfUser
            )

            val jsonObject = JSONObject(jsonString)
            if (jsonObject.getString("status") != "ok") throw IllegalArgumentException("status Error")
            val htmlString = jsonObject.getString("data")
            val htmlDoc = Jsoup.parse(htmlString)
            val userName = htmlDoc.selectFirst(".username")
            // The banner URL is the first url(...) in the header style. For example,
            // "background-image: url(/b.jpg)" gives "/b.jpg". It is null when there is no match.
            val bgImage = htmlDoc.selectFirst(".memberProfileBanner.memberTooltip-header")?.attr("style")?.let {
                    Regex("""url\((.*?)\)""").find(it)?.groupValues?.get(1)
            }

            // Each blurb becomes a dt-text to dd-text entry, and the join and last-seen values are
            // looked up by their English labels. The third part of the Triple is discarded.
            val userDetailLeft = htmlDoc.select(".memberTooltip-blurb").associate {
                it.getElementsByTag("dt").text() to it.getElementsByTag("dd").text()
            }

            val (joinDate, lastSeen, _) = Triple(
                userDetailLeft["Joined"],
                userDetailLeft["Last seen"],
                userDetailLeft.values.firstOrNull()
            )

            val userTitle = htmlDoc.getElementsByClass("userTitle").text()
            val userExtraInfos = htmlDoc.select(".pairs.pairs--rows.pairs--rows--centered")
                .associate { it.getElementsByTag("dt").text() to it.getElementsByTag("dd").text() }

            // The stats are looked up by English label and default to "0" when a label is missing.
            val userExtraMessages = userExtraInfos["Messages"] ?: "0"
            val userExtraReactionScores = userExtraInfos["Reaction score"] ?: "0"
            val userExtraPoints = userExtraInfos["Points"] ?: "0"

            // Each flag is null when its button is absent. It is true only when the button text is
            // exactly "Follow" or "Ignore", and false for any other text.
            val followButton = htmlDoc.selectFirst(".button.button--link[data-sk-follow]")
            val valueFollow = followButton?.text()
            val valueIgnore = htmlDoc.selectFirst(".button.button--link[data-sk-ignore]")?.text()
            val avatarArtwork = htmlDoc.selectFirst(".avatar.avatar--m")
            // When the avatar element exists without an img, attr gives "" rather than null. The
            // letter fallback below therefore only applies when the avatar element itself is
            // missing.
            val avatarOrTitle = avatarArtwork?.getElementsByTag("img")?.attr("src")
            val avatarStyle = avatarArtwork?.attr("style")
            val (imgTextTooltipBG, imgTextTooltipColor) = if (avatarArtwork != null && avatarStyle != null) {
                Pair(
                    avatarStyle.substringAfter("background-color:", "").substringBefore(";").trim(),
                    avatarStyle.substringAfter("; color:", "").substringBefore(";").trim()
                )
            } else {
                Pair(null, null)
            }
            // create the UserProfile
            UserProfileModel(
                username = userName?.text() ?: "--",
                userTitle = userTitle,
                userJoinedDate = joinDate,
                userLastSeen = lastSeen,
                userBannerURL = bgImage,
                userMsgCount = userExtraMessages,
                userReactionCount = userExtraReactionScores,
                userPointCount = userExtraPoints,
                userImage = avatarOrTitle ?: userName?.text()?.get(0)?.uppercase() ?: "--",
                userNoImageLetter = imgTextTooltipColor,
                userNoImageBackground = imgTextTooltipBG,
                userID = userName?.attr("data-user-id"),
                follow = if(valueFollow != null) valueFollow == "Follow" else null,
                ignore = if(valueIgnore != null) valueIgnore == "Ignore" else null
            )
        }
    }

    override suspend fun getOrgLinkSearchContentUser(url: String, body: RequestBody?): String {
        if (xfSession == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_session_null))
        }
        if (xfUser == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_user_null))
        }
        if (xfCsrf == null) {
            throw IllegalArgumentException(context.getString(R.string.error_xf_csrf_null))
        }
        // Redirects are not followed; the JSON answer's redirect is returned as a site path.
        val client = OkHttpClient.Builder().followRedirects(false).build()
        // The same JSON headers and cookie header as postReply. The request is built on the
        // caller's dispatcher and run only inside the IO block.
        val headers = Headers.Builder()
            .add("Content-Type", "application/x-www-form-urlencoded")
            .add("referer", "https://voz.vn").add("User-Agent", "Mozilla/5.0")
            .add("accept", "application/json")
            .add("Cookie", "xf_user=$xfUser; xf_session=$xfSession; xf_csrf=$xfCsrf").build()

        // Without a body, an empty form body is posted, so the request is always a POST.
        val formBody: RequestBody = body ?: "".toRequestBody(
                    "application/x-www-form-urlencoded".toMediaType()
        )
        val request =
            Request.Builder().url("${CONSTANT.BASE_URL}$url&_xfResponseType=json").headers(headers).post(formBody).build()
        return withContext(Dispatchers.IO) {
            fetchOrgLinkRedirect(client, request)
        }

    }

    /**
     * Hands the value to the native urlEncode and returns its result. postReact passes its HTML
     * fragments through here.
     */
    override fun getEncodeString(value: String): String {
        return urlEncode(value)
    }


    //////////////////////////////////////////////////// END API ////////////////////////////////////////////////////

    ///////////////////////
    // Extract individual thread data
    ///////////////////////

    private fun extractThreadData(thread: Element): ForumContent.ThreadModel? {
        // Handles two row layouts. Article-preview items, whose class contains "message", are read
        // from their headline and footer. Standard thread rows are read from their structItem
        // cells. Any exception is logged and thrown again as IllegalArgumentException.
        return try {
            if (thread.className().contains("message")) {
                // A preview item without a headline or footer gives null, and the callers'
                // mapNotNull drops it.
                val title = thread.selectFirst(".articlePreview-headline") ?: return null
                val footer = thread.selectFirst(".articlePreview-footer") ?: return null

                ForumContent.ThreadModel(
                    title = title.text() ?: "",
                    date = footer.selectFirst(".u-dt")?.text() ?: "",
                    link = title.selectFirst("a")?.attr("href") ?: "",
                    isRead = false,
                    replies = footer.selectFirst(".articlePreview-replies")?.text()
                        ?.split(":")
                        ?.last()
                        ?.trim() ?: "",
                    view = null,
                    username = footer.selectFirst(".articlePreview-by > a")?.text() ?: "",//footer> .articlePreview-by> a
                    isThreadLocked = false,
                    isSticky = thread.selectFirst(".structItem-status--sticky") != null,// <div class="structItem-status structItem-status--sticky" title="Thread có ghim"><i aria-hidden=""></i><span class="structItem-statusTooltip">Thread có ghim</span></div>
                    originalURL = footer.select(".u-concealed").let { if(it.size <= 1) null else it[1]?.attr("href") }
                )
            } else {
                // Only the anchor's first text node is read, so the text of a prefix label span is
                // left out of the title. An anchor with no text node makes first() throw, and the
                // catch turns that into the thread-parsing error.
                val title = thread.select(".structItem-title > a")?.let { it.textNodes().first().text().trim() }
                val lastUpdateTime = thread.selectFirst(".structItem-cell.structItem-cell--latest .u-dt")?.text() ?: ""
                // The last title anchor is used for the link, because a label anchor may come
                // before the thread anchor.
                val linkArticle = thread.select(".structItem-title > a").lastOrNull()?.attr("href") ?: ""
                val isUnread = thread.hasClass("is-unread")

                // Text of the .label elements inside the title anchors, trimmed. It is "" when the
                // thread has no label.
                val label = thread.select(".structItem-title > a").select(".label").text()
                    ?.trim()
                // The first dd in the justified pairs is the reply count.
                val numberReply = thread.selectFirst(".pairs.pairs--justified > dd")?.text() ?: ""
                // The dd in the structItem-minor pairs goes into the model's view field.
                val lastPostAuthor =
                    thread.selectFirst(".pairs.pairs--justified.structItem-minor > dd")?.text()
                val author =
                    thread.selectFirst(".structItem-cell--latest > div")?.text()?.trim() ?: ""
                val isSticky = thread.selectFirst(".structItem-status--sticky") != null
                val isLocked = thread.selectFirst(".structItem-status--locked") != null
                val linkAuthor = thread.selectFirst(".structItem-startDate > a")?.attr("href") ?: ""
                // The fields are filled by position. The last-update time goes into date, the
                // value from the minor pairs into view, the latest-cell text into username, and
                // the start-date link into originalURL.
                ForumContent.ThreadModel(
                    title = title ?: "",
                    date = lastUpdateTime,
                    link = linkArticle,
                    isRead = isUnread,
                    label = label,
                    replies = numberReply,
                    view = lastPostAuthor,
                    username = author,
                    isSticky = isSticky,
                    isThreadLocked = isLocked,
                    originalURL = linkAuthor
                )
            }
        } catch (e: Exception) {
            printout("Error parsing thread data: ${e.message}")
            throw IllegalArgumentException("Error parsing thread data: ${e.message}")
        }
    }

    ///////////////////////
    // Parse HTML String to AnnotatedString with Images and Links
    ///////////////////////

    private fun parseHtmlToAnnotatedString(htmlString: String): ParsedContent {
        // Turns an HTML fragment into AnnotatedString text plus a map of inline composables,
        // walking the body's child nodes depth first. Each image or dl row gets a numbered
        // placeholder id, and the composables in the map run later, when the text is displayed
        // with that map.
        val document = Jsoup.parse(htmlString)
        val inlineContentMap = mutableMapOf<String, InlineTextContent>()
        val builder = AnnotatedString.Builder()
        var inlineComponentPosition: Int = 0
        var dlPosition: Int = 0

        // Recursive helper function to process nodes
        fun processNode(node: Node) {
            // A node whose class attribute is exactly "userTitle" starts on a new line. Text nodes
            // have no class, so this never applies to them.
            if(node.attr("class") == "userTitle") {
                builder.append("\n")
            }
            when (node) {
                is TextNode -> {
                    // Append plain text
                    builder.append(node.text())
                }

                is Element -> {
                    when (node.tagName().lowercase()) {
                        "img" -> {
                            val altText = node.attr("alt") // Use alt text as content
                            // Ids count up from image_0, so each image placeholder matches exactly
                            // one map entry.
                            val inlineComponentId = "image_${inlineComponentPosition}"
                            // "[alt]" is the text used when the inline content is not drawn.
                            builder.appendInlineContent(inlineComponentId, "[$altText]")

                            // Add InlineTextContent for image
                            inlineContentMap[inlineComponentId] = InlineTextContent(
                                placeholder = Placeholder(
                                    width = 24.sp,
                                    height = 24.sp,
                                    placeholderVerticalAlign = PlaceholderVerticalAlign.TextBottom
                                )
                            ) {
                                // The alt text only chooses between the two reaction drawables:
                                // "Ưng" shows the first, and any other alt shows the brick image.
                                AsyncImage(
                                    model = if (altText == "Ưng") R.drawable.sweet_kiss_x2 else R.drawable.beat_brick_x2, // altText picks the reaction drawable
                                    contentDescription = altText,
                                    modifier = Modifier.fillMaxSize()
                                )
                            }
                            inlineComponentPosition++
                        }

                        "dl" -> {
                            // Profile post	1	20,494
                            // Profile post comments	15,972
                            val dtElements = node.select("dt")
                            val ddElements = node.select("dd")
                            // Each dt is paired with the dd at the same index, and a missing dd
                            // gives "". For example, dt "Messages" with dd "20" becomes
                            // placeholder dl_0 with the alternate text "[DL:Messages-20]" on its
                            // own line.
                            dtElements.forEachIndexed { index, dt ->
                                val dtText = dt.text()
                                val ddText = ddElements.getOrNull(index)?.text() ?: ""
                                val inlineComponentID = "dl_${dlPosition}"

                                // Request new line via builder.append and appendInlineContent
                                builder.append("\n")
                                builder.appendInlineContent(inlineComponentID, "[DL:$dtText-$ddText]")
                                inlineContentMap[inlineComponentID] = InlineTextContent(
                                    placeholder = Placeholder(
                                        width = 140.sp,
                                        height = 24.sp,
                                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                                    )
                                ) {
                                    // The row fills the 140 sp placeholder, with the label on the
                                    // left and the value on the right.
                                    Row(
                                        modifier = Modifier.fillMaxWidth().height(24.dp),
                                        horizontalArrangement = Arrangement.SpaceBetween, // Space between dtText and ddText
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        Text(dtText, style = MaterialTheme.typography.bodyMedium) // contains {},{},...
                                        Text(ddText, style = MaterialTheme.typography.bodyMedium) // numbers
                                    }
                                }
                                // One counter is shared across all dl elements, so ids stay unique
                                // when a fragment has several lists.
                                dlPosition++
                            }
                        }

                        "a" -> {
                            // Handle links
                            val linkText = node.text()
                            // Links keep only their text and are not walked further, so images or
                            // lists inside an anchor are not turned into inline content.
                            val linkUrl = node.attr("href")
                            val start = builder.length
                            builder.append(linkText)
                            // The URL annotation covers exactly the appended link text, from start
                            // to start + length, so a tap there can be resolved to the href.
                            builder.addStringAnnotation(
                                tag = "URL", annotation = linkUrl, start = start, end = start + linkText.length
                            )
                        }

                        else -> {
                            // Process other elements recursively
                            node.childNodes().forEach { child ->
                                processNode(child)
                            }
                        }
                    }
                }
            }
        }

        // Start processing from the root body element
        document.body().childNodes().forEach { node ->
            processNode(node)
        }
        return ParsedContent(builder.toAnnotatedString(), inlineContentMap)
    }


    /**
     * The native functions below are bound through JNI by package, class and method name, so
     * renaming any of them, or moving this class, breaks the binding when it is called. Most take
     * the target URL and the three session cookies and return the response body as a string.
     */
    external fun getReply(url: String, xfSession: String, xfCsrf: String, xfUser: String): String
    private external fun urlEncode(value: String): String

    private external fun postReaction(
        url: String, xfSession: String, xfCsrf: String, xfUser: String): String

    private external fun extractDominantColorNative(bitmap: Bitmap): ArrayList<Int>

    external fun markReadNotification(
        url: String, xfSession: String, xfCsrf: String, xfUser: String
    ): String

    /**
     * The only native function that accepts a null xfUser. getLoggedUserSettingModelUser and
     * getUserProfileTooltip call it without requiring a logged-in user.
     */
    private external fun getUsernameInformation(
        url: String, xfSession: String, xfCsrf: String, xfUser: String?
    ): String

    /**
     * Overload of the public postMediaBBCode, picked by its four String parameters.
     */
    private external fun postMediaBBCode(url: String, xfSession: String, xfCsrf: String, xfUser: String): String

    private external fun postMarkFollowOrIgnore(url: String, xfSession: String, xfCsrf: String, xfUser: String): String

    private external fun getEdit(url: String, xfSession: String, xfCsrf: String, xfUser: String): String

    private external fun postMarkAlert(url: String, xfSession: String, xfCsrf: String, xfUser: String): String
}
