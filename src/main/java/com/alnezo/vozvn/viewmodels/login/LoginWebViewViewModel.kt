/*
 * Runs a Google sign-in for the site at the base URL through a Custom Tab and a deep link, and
 * publishes each step as a UIReactionState in a StateFlow. getCookieLoginGoogle fetches the setup
 * endpoint without following redirects, stores the session cookie, state and client id, and opens
 * Google's account chooser. didReceivedDeepLink checks the returned state and replays the callback
 * with that session, then getUserLoginCookieOn302 either completes the login or fetches a CSRF
 * cookie and opens a two-step dialog that posts through onVerifyStep. setSuccessLoginState
 * confirms the login, stores the cookies in SharedPreferences and finishes the host activity,
 * while continueState resumes the flow from the shared fields.
 */
package com.alnezo.vozvn.viewmodels.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnezo.vozvn.R
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.ui.components.DialogHelper
import com.alnezo.vozvn.util.CONSTANT
import com.alnezo.vozvn.viewmodels.UIReactionState
import java.lang.ref.WeakReference
import java.net.URI
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Cookie
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.jsoup.Jsoup

class LoginWebViewViewModel : ViewModel() {
    /**
     * Starts as Loading(null), so the UI shows progress before any request has been made.
     */
    private val _state = MutableStateFlow<UIReactionState<String>>(UIReactionState.Loading(null))
    val state: MutableStateFlow<UIReactionState<String>> = _state

    // getter data from func
    private var _stateCSRF: String? = null
    /**
     * Session cookie from the setup response, sent as the Cookie on every later request of this
     * flow until resetState clears it.
     */
    var _xfSession: String? = null
    private var _clientID: String? = null
    /**
     * Set only after the two-step page has returned an xf_csrf cookie; it makes continueState
     * reopen the code dialog instead of the browser.
     */
    private var _isVerify2FA: Boolean = false
    /**
     * resetState leaves this value alone, so a CSRF value from an earlier two-step attempt can
     * outlive the other fields.
     */
    var _tempXfCSRF: String? = null

    /**
     * Resolves the default handler for the URL with MATCH_DEFAULT_ONLY and returns its package
     * name, or null when nothing resolves, so a caller can tell which app would open the callback
     * link.
     */
    fun getLinkHandlerPackage(context: Context, url: String): String? {
        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
        val resolveInfo = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return resolveInfo?.activityInfo?.packageName
    }

    fun openSettingSupportLink(context: Context) {
        // On API 31 and later the user lands on the "open by default" screen for link handling.
        // Older versions fall back to the app details screen.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent(Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS).apply {
                data = "package:${context.packageName}".toUri()
            }
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = "package:${context.packageName}".toUri()
            }
        }
        printLog(intent.toString())
        // Check if settings app can handle the intent
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            // Checking resolveActivity first avoids the ActivityNotFoundException that
            // startActivity throws when no settings screen matches.
            setErrorState("Unable to open settings")
        }
    }

    /**
     * Blocking call through execute(), so callers run it off the main thread, and the caller must
     * close the Response. A new client is built for each call. With redirect false a 3xx comes
     * back as-is with its Location header. Only the cookies that are given are joined, so session
     * "a" and user "b" give "xf_session=a; xf_user=b", and no Cookie header is sent when all three
     * are null.
     */
    fun getRequestLoginGoogle(
        url: String,
        xfSession: String? = null,
        xfUser: String? = null,
        xfTFATrust: String? = null,
        redirect: Boolean = false,
    ): Response {
        val client = OkHttpClient.Builder()
            .followRedirects(redirect)
            .build()

        val requestBuilder = Request.Builder().url(url)

        val cookies = mutableListOf<String>()
        xfSession?.let { cookies.add("xf_session=$it") }
        xfUser?.let { cookies.add("xf_user=$it") }
        xfTFATrust?.let{ cookies.add("xf_tfa_trust=$it") }

        if (cookies.isNotEmpty()) {
            requestBuilder.addHeader("Cookie", cookies.joinToString("; "))
        }

        return client.newCall(requestBuilder.build()).execute()
    }

    @SuppressLint("UseKtx")
    fun getCookieLoginGoogle(context: Context, sharedPreferences: SharedPreferences){
        // Clearing the fields and the deep_link_received flag first keeps a stale session or link
        // from an earlier attempt from being matched later.
        resetState()
        cleanUpSharedPreferences(sharedPreferences)
        // A failed request (no connection, time-out) ends in the error state.
        viewModelScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> setErrorState(e.message.toString()) }) {
            setLoadingState(context.getString(R.string.login_google_retrieving_cookies))
            // Redirects are off, so the expected answer is a 3xx whose Location points at Google
            // with client_id and state in its query.
            getRequestLoginGoogle(
                url = "${CONSTANT.BASE_URL}/register/connected-accounts/google/?setup=1",
            ).let { response ->
                val cookies = Cookie.parseAll(response.request.url, response.headers)
                val xfSession = cookies.find { it.name == "xf_session" }?.value
                val locationRedirectLink = response.header("Location")
                val code = response.code
                // Code, headers and cookies are read into locals before the response is closed,
                // and the checks below use only those copies.
                response.close()
                // Anything outside 3xx, for example 200, means the server did not start the OAuth
                // hand-off, and the code is put into the error text.
                if (code !in 300..399) {
                    resetState()
                    cleanUpSharedPreferences(sharedPreferences)
                    setErrorState(context.getString(R.string.error_code_did_not_expect, code.toString()))
                    return@launch
                }
                if (xfSession == null) {
                    resetState()
                    setErrorState(context.getString(R.string.error_xf_session_null))
                    return@launch
                }
                if (locationRedirectLink == null) {
                    resetState()
                    setErrorState(context.getString(R.string.error_header_location_link))
                    return@launch
                }
                val (clientID, state) = extractClientIdAndState(locationRedirectLink)
                if (state == null || clientID == null) {
                    resetState()
                    setErrorState(context.getString(R.string.error_count_not_find_clientID_or_state))
                    return@launch
                }
                // The chooser URL is rebuilt from the extracted values instead of following
                // Location, so continueState can rebuild the same URL later.
                val redirectFullLink = getFullUrlLocationRedirect(
                    state = state,
                    clientID = clientID
                )
                // These three values are what didReceivedDeepLink compares with and replays, and
                // what continueState uses to reopen the browser.
                this@LoginWebViewViewModel._xfSession = xfSession
                this@LoginWebViewViewModel._stateCSRF = state
                this@LoginWebViewViewModel._clientID = clientID
                printLog("$_stateCSRF ")
                printLog("${cookies.map { it.name }}")
                printLog("State: $state")
                printLog("ClientID: $clientID")
                // Idle marks that the flow now waits for the browser to come back through the deep
                // link.
                setAwaitForDeepLink()
                openBrowser(context, redirectFullLink)
            }
        }
    }

    // Function to get the full URL (when needed)
    private fun getFullUrlLocationRedirect(
        state: String,
        clientID: String
    ): String {
        // Builds the account chooser URL. Values are joined without encoding, which is why
        // redirect_uri and scope are written already percent-encoded, and mapOf keeps the listed
        // order. For state "s1" and client id "c1" the result begins
        // "oauthchooseaccount?access_type=online&type=web_server&client_id=c1" and later contains
        // "state=s1".
        val baseUrl = "https://accounts.google.com/o/oauth2/auth/oauthchooseaccount"
        val params = mapOf(
            "access_type" to "online",
            "type" to "web_server",
            "client_id" to clientID,
            "redirect_uri" to "https%3A%2F%2Fvoz.vn%2Fconnected_account.php",
            "response_type" to "code",
            "scope" to "profile%20email",
            "state" to state,
            "service" to "lso",
            "o2v" to "1",
            "ddm" to "1",
            "flowName" to "GeneralOAuthFlow"
        )

        val queryString = params.entries.joinToString("&") { (key, value) ->
            "$key=$value"
        }
        return "$baseUrl?$queryString"
    }

    /**
     * Opens the URL in a Custom Tab that shows the page title; the result returns only through the
     * deep link handled by didReceivedDeepLink.
     */
    private fun openBrowser(context: Context, url: String){
        val uri = Uri.parse(url)
        val customTabsIntent = CustomTabsIntent.Builder()
            .setShowTitle(true)
            .build()
        customTabsIntent.launchUrl(context, uri)

    }

    /**
     * Picks where to resume. A session with a CSRF value and the 2FA flag reopens the code dialog.
     * State, client id and session without the flag reopen the chooser with the same state. Any
     * other mix, such as all fields null after resetState, starts the whole flow again through
     * getCookieLoginGoogle. The log hides the session value.
     */
    suspend fun continueState(context: Context, sharedPreferences: SharedPreferences) {
        printLog("_stateCSRF: $_stateCSRF \n_xfSession: ${if (_xfSession.isNullOrEmpty()) "" else "<hidden>"} \n_clientID: $_clientID \n_isVerify2FA: $_isVerify2FA")
        if (!_xfSession.isNullOrEmpty()) {
            if (!_tempXfCSRF.isNullOrEmpty() && _isVerify2FA) {
                openDialogToVerify2Steps(context, sharedPreferences)
                return
            }
        }
        if (!_stateCSRF.isNullOrEmpty() && !_clientID.isNullOrEmpty() && !_xfSession.isNullOrEmpty() && !_isVerify2FA) {
            openBrowser(
                context,
                url = getFullUrlLocationRedirect(
                    state = _stateCSRF!!,
                    clientID = _clientID!!
                )
            )
        } else {
            resetState()
            cleanUpSharedPreferences(sharedPreferences)
            getCookieLoginGoogle(context, sharedPreferences)
        }
    }

    private fun setSuccessState(msg: String){
        _state.value = UIReactionState.Success(msg)
    }

    fun setLoadingState(text: String? = null){
        _state.value = UIReactionState.Loading(text)
    }

    /**
     * Idle is the state the UI reads as waiting for the deep link.
     */
    fun setAwaitForDeepLink(){
        _state.value = UIReactionState.idle
    }

    internal fun setErrorState(msg: String){
        _state.value = UIReactionState.Error(msg)
    }

    /**
     * Clears the flow fields but not _tempXfCSRF or the published state, so callers set an error
     * or loading state themselves.
     */
    internal fun resetState(){
        _stateCSRF = null
        _xfSession = null
        _clientID = null
        _isVerify2FA = false
    }
    // Helper function to extract both clientId and state
    fun extractClientIdAndState(url: String): Pair<String?, String?> {
        val uri = URI(url)
        val query = uri.query ?: return Pair(null, null)

        val params = query.split("&")
            .map { it.split("=") }
            .associate { it[0] to it[1] }

        return Pair(params["client_id"], params["state"])
    }

    /**
     * Turns raw Set-Cookie values into a name-to-value map. Only the part before the first ";" is
     * kept and it is split on the first "=" alone, so "xf_user=ab=; path=/" gives "xf_user" to
     * "ab=". Entries without "=" are dropped, and a repeated name keeps the last value.
     */
    fun extractCookies(values: List<String>): Map<String, String>{
        return values.mapNotNull { cookie ->
            val nameValue = cookie.substringBefore(";").trim()
            val parts =  nameValue.split("=", limit = 2)
            if (parts.size == 2) parts[0].trim() to parts[1].trim() else null
        }.toMap(LinkedHashMap())
    }

    /**
     * Removes only the deep_link_received flag; the KTX edit block applies the change
     * asynchronously.
     */
    fun cleanUpSharedPreferences(sharedPreferences: SharedPreferences){
        sharedPreferences.edit {
            remove("deep_link_received")
        }
    }

    /*
    Handle deep link
     */
    suspend fun didReceivedDeepLink(
        deepLink: String?,
        sharedPreferences: SharedPreferences,
        context: Context
    ): Boolean {
        // Returns false only when there is no link or no pending state and session; every other
        // path returns true, even when it ends in an error state. The loading text is set before
        // these checks.
        return withContext(Dispatchers.IO) {
            setLoadingState(context.getString(R.string.login_google_received_deeplink))
            if (deepLink == null) return@withContext false
            if (_stateCSRF == null || _xfSession == null) return@withContext false
            // The callback must carry the same state value that was sent to Google. Otherwise the
            // link is refused with an error.
            val isStateMatch = _stateCSRF == extractClientIdAndState(deepLink).second
            if (isStateMatch && _xfSession != null) {
                cleanUpSharedPreferences(sharedPreferences)
                // Replays the callback link with the stored session and redirects off, so the
                // server's reply can be examined before anything is followed.
                getRequestLoginGoogle(
                    url = deepLink,
                    xfSession = _xfSession,
                    xfUser = null,
                    xfTFATrust = null,
                    redirect = false
                ).use { response ->
                    setLoadingState(context.getString(R.string.login_google_validate_code))
                    val body = response.body?.string() ?: "No response body"
                    val code = response.code
                    val location = response.header("Location")
                    // A 302 carries a relative Location that is appended to the base URL, for
                    // example "/x" becomes base URL plus "/x". On 200 only the two-step template
                    // changes the state, and a 404 puts the raw body into the error text.
                    when (code) {
                        200 -> {
                            val document = Jsoup.parse(body)
                            val dataTemplateAttribute =
                                document.select("html").attr("data-template")
                            if (dataTemplateAttribute == "login_two_step") {
                                setErrorState("Need to handle on success login login verify")
                            }
                        }
                        302 -> {
                            getUserLoginCookieOn302("${CONSTANT.BASE_URL}$location", context, sharedPreferences)
                        }
                        404 -> {
                            setErrorState(body)
                        }
                        else -> {
                            setErrorState(context.getString(R.string.error_something_wrong_with_this_req))
                            printLog("Response body:\n$body")
                        }
                    }
                    response.close()
                }
            } else {
                setErrorState(context.getString(R.string.error_something_wrong_with_this_req))
            }
            return@withContext true
        }
    }

    /**
     * Follows one redirect by hand with the stored session. A 303 with neither cookie counts as a
     * two-step request when Location starts with the base URL's two-step path, and otherwise ends
     * in an error. Next, both xf_session and xf_user must be present, or else the page's block
     * message becomes the error. Success also needs Location to be exactly the base URL plus "/".
     */
    private suspend fun getUserLoginCookieOn302(
        locationRedirect: String,
        context: Context,
        sharedPreferences: SharedPreferences
    ){
        withContext(Dispatchers.IO) {
            getRequestLoginGoogle(
                locationRedirect, _xfSession
            ).use { response ->
                val responseHeaders = response.headers
                val statusCode = response.code
                val body = response.body?.string() ?: "No response body"
                // OkHttp header lookup ignores case, so "location" and "set-cookie" match however
                // the server writes them.
                val redirectLocation = responseHeaders["location"]
                val cookies = extractCookies(responseHeaders.values("set-cookie"))
                val xfUserTemp = cookies["xf_user"]
                val xfSessionTemp = cookies["xf_session"]
                response.close()
                // check if it require to verify 2 step verification
                if (statusCode == 303 && xfSessionTemp.isNullOrEmpty() && xfUserTemp.isNullOrEmpty()) {
                    if (!redirectLocation.isNullOrEmpty() && redirectLocation.startsWith(
                            "${CONSTANT.BASE_URL}/login/two-step?"
                        )
                    ) {
                        // The two-step page is fetched only for its xf_csrf cookie, which
                        // onVerifyStep must send together with the session.
                        getRequestLoginGoogle(
                            redirectLocation,
                            _xfSession
                        ).use { twoStepResponse ->
                            val twoStepHeaders = twoStepResponse.headers
                            val twoStepCookies = extractCookies(twoStepHeaders.values("set-cookie"))
                            _tempXfCSRF = twoStepCookies["xf_csrf"]
                            if (_tempXfCSRF == null) {
                                setErrorState(context.getString(R.string.error_xf_csrf_null))
                                return@withContext
                            }
                            _isVerify2FA = true
                            // The error state holds "verify 2FA" while the dialog is shown; a
                            // later success or cancel replaces it.
                            setErrorState("verify 2FA")
                            openDialogToVerify2Steps(context, sharedPreferences)
                            return@withContext
                        }
                    }
                    setErrorState(context.getString(R.string.error_didnt_expect_header_location, redirectLocation))
                    return@withContext
                }

                // if not verify 2step, check for ... errors
                if (!(!xfSessionTemp.isNullOrEmpty() && !xfUserTemp.isNullOrEmpty())) {
                    val html = Jsoup.parse(body)
                    val errorMessage = html
                        .select(".p-body-pageContent>.blockMessage").text()
                    resetState()
                    setErrorState(errorMessage)
                    return@withContext
                }

                if (redirectLocation == "${CONSTANT.BASE_URL}/") {
                    setSuccessLoginState(
                        context = context,
                        xfSession = xfSessionTemp,
                        xfUser = xfUserTemp,
                        sharedPreferences = sharedPreferences
                    )
                } else {
                    resetState()
                    setErrorState(context.getString(R.string.error_didnt_expect_header_location, redirectLocation))
                }
            }
        }
    }

    /**
     * Shows the code dialog on the main thread, holding the context and input manager only through
     * weak references. Each button press posts the code through onVerifyStep. On status "ok" with
     * HTTP 200 it reads the new cookies, closes the dialog and completes the login on IO.
     * Otherwise the first server error goes into the dialog, and a thrown request or JSON error
     * goes there too through the exception handler, leaving the dialog open.
     */
    private suspend fun openDialogToVerify2Steps(context: Context, sharedPreferences: SharedPreferences){
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        withContext(Dispatchers.Main) {
            DialogHelper.showConfirm2FADialog(
                null,
                context = WeakReference(context),
                inputMethodManager = WeakReference(imm),
                buttonClick = { code, verifyTypes, _, dialog, changeErrorMessage ->
                    if (_tempXfCSRF == null || _xfSession == null) {
                        resetState()
                        setErrorState(context.getString(R.string.error_something_wrong_with_this_req))
                        return@showConfirm2FADialog
                    } else {
                        // A failed request is shown in the dialog, which stays open for another attempt.
                        viewModelScope.launch(CoroutineExceptionHandler { _, e -> changeErrorMessage.text = e.message }) {
                            onVerifyStep(
                                code = code,
                                provider = verifyTypes.name,
                                cookieCSRF = _tempXfCSRF!!,
                                cookieSession = _xfSession!!
                            ).let { response: Response ->
                                val info = withContext(Dispatchers.IO) { response.body?.string() }
                                val statusCode = response.code
                                response.close()
                                if (info.isNullOrEmpty()) {
                                    resetState()
                                    setErrorState(context.getString(R.string.error_body_return_nothing))
                                    return@launch
                                }
                                // JSONObject throws on a body that is not JSON, and the
                                // coroutine's exception handler then shows that message in the
                                // dialog.
                                val jsonResponse = JSONObject(info)
                                if (jsonResponse.getString("status") == "ok" && statusCode == 200) {
                                    val cookies: Map<String, String> =
                                        extractCookies(response.headers.values("set-cookie"))
                                    val xfSession = cookies["xf_session"]
                                    val xfUser = cookies["xf_user"]
                                    val xfTFATrust = cookies["xf_tfa_trust"]
                                    // Both xf_session and xf_user are needed for
                                    // setSuccessLoginState; xf_tfa_trust may be missing.
                                    if (xfUser.isNullOrEmpty() || xfSession.isNullOrEmpty()) {
                                        setErrorState(context.getString(R.string.error_something_wrong_with_this_req))
                                        return@launch
                                    }
                                    dialog.dismiss()
                                    withContext(Dispatchers.IO) {
                                        setSuccessLoginState(
                                            context = context,
                                            xfSession = xfSession!!,
                                            xfUser = xfUser!!,
                                            xfTFATrust = xfTFATrust,
                                            sharedPreferences = sharedPreferences
                                        )
                                        // Clears the flow fields after the stored login so
                                        // continueState does not resume this flow again.
                                        resetState()
                                    }
                                } else {
                                    changeErrorMessage.text =
                                        jsonResponse.getJSONArray("errors").get(0)?.toString()
                                            ?: "could not be confirmed"
                                }
                            }
                        }
                    }
                },
                onCancel = {
                    setErrorState(context.getString(R.string.two_step_verify_fail))
                }
            )
        }
    }

    /**
     * Blocking, so both callers run it on Dispatchers.IO. It loads the terms page with the new
     * cookies and accepts the login only when the html element's data-logged-in is "true". Inbox
     * and alert counts come from data-badge and fall back to 0 when the nav bar or badge element
     * is absent. It then stores the cookies, username and counts and finishes the host activity.
     */
    internal fun setSuccessLoginState(
        context: Context,
        xfSession: String,
        xfUser: String,
        xfTFATrust: String? = null,
        sharedPreferences: SharedPreferences
    ){
        setLoadingState(context.getString(R.string.login_google_get_user_data))
        getRequestLoginGoogle(
            url = "${CONSTANT.BASE_URL}/help/terms/",
            xfSession = xfSession,
            xfUser = xfUser,
            xfTFATrust = xfTFATrust,
            redirect = false
        ).let { response ->
            val body = response.body?.string()
            if (body == null) {
                setErrorState(context.getString(R.string.error_body_return_nothing))
            } else {
                val document = Jsoup.parse(body)
                val loggedIn = document.select("html").attr("data-logged-in")
                if (loggedIn != "true"){
                    setErrorState(context.getString(R.string.error_something_wrong_with_this_req))
                    return@let
                }

                val navBarElement = document.selectFirst(".p-navSticky.p-navSticky--primary")
                val inboxCount = navBarElement
                    ?.selectFirst(".p-navgroup-link.p-navgroup-link--iconic.p-navgroup-link--conversations.js-badge--conversations.badgeContainer")?.attr("data-badge")?.toInt() ?: 0
                val notificationCount = navBarElement
                    ?.selectFirst(".p-navgroup-link.p-navgroup-link--iconic.p-navgroup-link--alerts.js-badge--alerts.badgeContainer")?.attr("data-badge")?.toInt() ?: 0
                val username = document.select(".p-navgroup-link.p-navgroup-link--iconic.p-navgroup-link--user > .p-navgroup-linkText").text()

                // xf_csrf comes from this page's Set-Cookie headers and may be null; putString
                // with null removes that key from the preferences.
                val cookies= extractCookies(response.headers.values("set-cookie"))
                val xfCSRF = cookies["xf_csrf"]

                setSuccessState(username)
                cleanUpSharedPreferences(sharedPreferences)
                sharedPreferences.edit {
                    putBoolean("google_login", true)
                    putString("xf_csrf", xfCSRF)
                    putString("xf_session", xfSession)
                    putString("xf_user", xfUser)
                    putString("xf_tfa_trust", xfTFATrust)
                    putString("gg_username", username)
                    putInt("inbox_count", inboxCount)
                    putInt("notification_count", notificationCount)
                }
                // RESULT_OK tells the starting screen that login succeeded; when the context has
                // no Activity in its chain nothing is finished.
                val mainActivity = getActivityFromContext(context)
                mainActivity?.setResult(Activity.RESULT_OK)
                mainActivity?.finish()
            }
        }

    }

    // Walks the ContextWrapper chain until an Activity is found
    fun getActivityFromContext(context: Context): Activity? {
        // An Application is a ContextWrapper whose base context is not, so the loop stops there
        // and returns null.
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Posts the code to the base URL's two-step path with trust and remember set and a JSON
     * response type, which the dialog handler parses. The CSRF and session values travel as
     * cookies. The open Response is returned and the caller closes it. A failed call is rethrown
     * as IllegalArgumentException carrying the original message, which the dialog's exception
     * handler shows.
     */
    suspend fun onVerifyStep(
        code: String,
        provider: String,
        cookieCSRF: String,
        cookieSession: String
    ): Response {
        return withContext(Dispatchers.IO) {
            val client = OkHttpClient()

            // Correctly structured form data
            val formBody = FormBody.Builder()
                .add("code", code)
                .add("trust", "1")
                .add("confirm", "1")
                .add("provider", provider)
                .add("remember", "1")
                .add("_xfRedirect", CONSTANT.BASE_URL)
                .add("_xfResponseType", "json")
                .add("_xfWithData", "1")
                .build()


            val request = Request.Builder()
                .url("${CONSTANT.BASE_URL}/login/two-step")
                .post(formBody)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("referer", "https://voz.vn")
                .addHeader("Cookie", "xf_csrf=$cookieCSRF; xf_session=$cookieSession")
                .build()

            try {
                client.newCall(request).execute()
            } catch (e: Exception) {
                println("Request failed: ${e.message}")
                throw IllegalArgumentException(e.message.toString())
            }
        }
    }
}
