/*
 * Keeps the login form's input and status and ties stored guest cookies to the login request. On
 * creation, a coroutine on Dispatchers.IO makes sure a "guestMode" cookie row exists in loginDao,
 * fetching one from "/login" when needed, and then clears isLoading. login() reads that guest row,
 * posts the typed credentials through crawlDataSource, and reports the result through uiState and
 * appBarViewModel. checkGoogleLogin consumes cookie values left in the "SettingsPreferences"
 * shared preferences under the google_login flag, then wipes them.
 */
package com.alnezo.vozvn.viewmodels.login

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.db.LoginDao
import com.alnezo.vozvn.data.db.LoginDaoModel
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import com.alnezo.vozvn.util.LOGINSTATE
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewmodel
    @Inject
    constructor(
        val appBarViewModel: AppBarViewModel,
        private val crawlDataSource:
            CrawlDataSource,
        private val loginDao: LoginDao,
        @ApplicationContext
        private val context: Context,
    ) : ViewModel() {
        // Username and password are Compose state that only updateUsername and updatePassword
        // change, and login() sends their current values.
        var username by mutableStateOf("")
            private set

        var password by mutableStateOf("")
            private set

        private val sharedPreferences =
            context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)

        private val _uiState: MutableStateFlow<UILoginState> =
            MutableStateFlow(UILoginState.Nothing)
        val uiState: StateFlow<UILoginState> = _uiState

        // Starts true and turns false only after retrieveCookieLogin's coroutine ends, whether the
        // fetch worked, failed or threw.
        private val _isLoading = MutableStateFlow(true)
        val isLoading: StateFlow<Boolean> = _isLoading

        init {
            retrieveCookieLogin()
        }

        // Stored values are read only when google_login is true. isLoggedSet and usernameSet are
        // set even when some cookies are missing.
        fun checkGoogleLogin(navController: NavHostController) {
            viewModelScope.launch {
                val googleLogin = sharedPreferences.getBoolean("google_login", false)
                if (googleLogin) {
                    val xfUser = sharedPreferences.getString("xf_user", null)
                    val xfSession = sharedPreferences.getString("xf_session", null)
                    val xfCsrf = sharedPreferences.getString("xf_csrf", null)
                    val xfTFA = sharedPreferences.getString("xf_tfa_trust", null)
                    val username = sharedPreferences.getString("gg_username", null)
                    val inboxCount = sharedPreferences.getInt("inbox_count", 0)
                    val notificationCount = sharedPreferences.getInt("notification_count", 0)

                    // TAB APPBAR set Badge inbox/notification
                    appBarViewModel.setBadgeInboxAndNotification(inboxCount, notificationCount)
                    // SHARING DATA
                    crawlDataSource.isLoggedSet.value = true
                    crawlDataSource.usernameSet.value = username

                    // The login is passed to appBarViewModel only when user, session, csrf and
                    // username are all present; xf_tfa_trust may stay null.
                    if (xfUser != null && xfSession != null && xfCsrf != null && username != null) {
                        val loginDaoModel =
                            LoginDaoModel(
                                userName = username,
                                xfSession = xfSession,
                                xfCsrf = xfCsrf,
                                xfUser = xfUser,
                                xfTTATrust = xfTFA,
                            )

                        appBarViewModel.updateLoginUserOnSuccess(loginDaoModel)
                    }
                }

                // Delete login cookies after processing
                val editor = sharedPreferences.edit()
                // Every key is removed whether or not google_login was set, so a second call finds
                // the flag false and does nothing but this cleanup.
                editor.remove("google_login")
                editor.remove("xf_session")
                editor.remove("xf_csrf")
                editor.remove("xf_user")
                editor.remove("xf_tfa_trust")
                editor.remove("gg_username")
                editor.remove("notification_count")
                editor.remove("inbox_count")
                editor.apply()
                // This uses the flag read before the removal, so navigation happens once, for the
                // call that consumed the values.
                if (googleLogin) {
                    navController.navigateUp()
                }
            }
        }

        // The work runs in its own coroutine and this returns at once. Callers such as login() do
        // not wait for new cookies.
        private fun retrieveCookieLogin() {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val storeGuestCookie = loginDao.getUsernameCookie("guestMode")
                    // A refetch happens when the row is missing or when either its csrf or its
                    // session is null.
                    if (storeGuestCookie?.xfCsrf == null || storeGuestCookie.xfSession == null) {
                        printLog("LoginViewmodel: Fetching cookies from voz")
                        val (isSuccess, newGuestCookie) = crawlDataSource.getLoginCookie("/login")

                        if (isSuccess) {
                            // The old row is replaced only when the fetch reports success. On
                            // failure, whatever row existed stays.
                            loginDao.deleteUserAccount("guestMode")
                            loginDao.addUserAccount(newGuestCookie)
                        }
                    } else {
                        printLog("LoginViewmodel: Found some cookies")
                    }
                } catch (e: Exception) {
                    // Exceptions are logged and swallowed, so the loading flag below is still
                    // cleared.
                    printLog("LoginViewmodel: ${e.message.toString()}")
                }
                _isLoading.value = false
            }
        }

        // Returns SUCCESS, VERIFY2STEP or FAIL. uiState is RequestingData while the request runs.
        suspend fun login(): LOGINSTATE {
            _uiState.value = UILoginState.RequestingData
            try {
                // With no guest row, this returns FAIL and resets uiState without any error
                // message.
                val xfData =
                    loginDao.getUsernameCookie("guestMode")
                        ?: return LOGINSTATE.FAIL.also { _uiState.value = UILoginState.Nothing }

                val (loginState, loginDaoModel) =
                    crawlDataSource.payloadLogin(
                        "/login/login",
                        username,
                        password,
                        xfData,
                    )
                // uiState is reset before branching, so both the two-step and the success paths
                // leave it at Nothing.
                _uiState.value = UILoginState.Nothing

                if (loginState == LOGINSTATE.VERIFY2STEP) {
                    appBarViewModel.toggleLoginVerifyStep()
                    return loginState
                } else if (loginState == LOGINSTATE.SUCCESS) {
                    appBarViewModel.updateLoginUserOnSuccess(loginDaoModel as LoginDaoModel)
                    return loginState
                } else {
                    // Any other state from payloadLogin is reported as FAIL.
                    return LOGINSTATE.FAIL
                }
            } catch (e: Exception) {
                // The messages must match exactly. The refetch is launched in the background, and
                // this attempt still falls through to FAIL.
                if (e.message == "Security error occurred. Please press back, refresh the page, and try again." || e.message == "error27") {
                    // Stale guest cookies: drop them and fetch fresh ones
                    loginDao.deleteUserAccount("guestMode")
                    retrieveCookieLogin()
                    printLog("LoginViewmodel: removing and retry Old Cookies")
                }

                // If the exception has no message, toString() turns the null into the text "null".
                _uiState.value = UILoginState.ErrorInfo(e.message.toString())
                printLog(e.message.toString())
            }
            return LOGINSTATE.FAIL
        }

        fun updateUsername(input: String) {
            username = input
        }

        fun updatePassword(input: String) {
            password = input
        }

        // Lets the screen return uiState to Nothing from any state, for example after an error has
        // been shown.
        fun updateUIStateNothing() {
            _uiState.value = UILoginState.Nothing
        }
    }
