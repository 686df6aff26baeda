/*
 * Holds app-wide app bar state as a singleton: login flag and username (borrowed from
 * CrawlDataSource), badge counts, and dropdown and dialog toggles. On creation it reads the saved
 * app bar position, restores the account whose ID is saved under "CUL" from LoginDao, copies that
 * account's cookies into CrawlDataSource, then calls crawlDataSource.init and only afterwards sets
 * the initialized flag. A successful login replaces the stored account and writes its new ID back
 * to the same preference. Feedback posting, toasts and vibration are UI helpers built on the
 * application context.
 */
package com.alnezo.vozvn.viewmodels

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.alnezo.vozvn.R
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.db.LoginDao
import com.alnezo.vozvn.data.db.LoginDaoModel
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import com.alnezo.vozvn.util.AppbarPosition
import com.alnezo.vozvn.util.CONSTANT
import com.alnezo.vozvn.util.VERIFYCODE
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
class AppBarViewModel @Inject constructor(

    private val crawlDataSource: CrawlDataSource,
    private val loginDao: LoginDao,
    @ApplicationContext private val context: Context
) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)
    /**
     * Every launch here uses this one scope, so work starts on the main thread unless a dispatcher
     * is given, and SupervisorJob keeps one failing child from cancelling the others.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Null means no count is known yet; setBadgeInboxAndNotification fills in both badge values.
     */
    private val _notificationBadgeCount = MutableStateFlow<Int?>(null)
    val notificationBadgeCount: StateFlow<Int?> get() = _notificationBadgeCount
    private val _inboxBadgeCount = MutableStateFlow<Int?>(null)
    val inboxBadgeCount: StateFlow<Int?> get() = _inboxBadgeCount
    val isLogin: StateFlow<Boolean> get() = crawlDataSource.isLoggedSet
    val username: StateFlow<String?> get() = crawlDataSource.usernameSet
    private val _dropDownExpanded = MutableStateFlow(false)
    val dropDownExpanded: StateFlow<Boolean> get() = _dropDownExpanded
    private val _toggleGlobalDialog = MutableStateFlow(false)
    val toggleGlobalDialog: StateFlow<Boolean> get() = _toggleGlobalDialog
    private val _isInitialized = MutableStateFlow(false)
    /**
     * Becomes true only once the saved session is restored and crawlDataSource.init has returned,
     * so callers should wait for it before trusting isLogin or username.
     */
    fun isInitialized(): StateFlow<Boolean> = _isInitialized
    var isAppbarPositionTop: Boolean = true

    init {
        coroutineScope.launch(Dispatchers.IO) {
            // The stored string must match an AppbarPosition constant name, falling back to "top"
            // when unset; valueOf throws on any other name, which ends this coroutine before the
            // initialized flag is set.
            isAppbarPositionTop = AppbarPosition.valueOf(sharedPreferences.getString("isAppbarPositionTop", "top").toString()).data
            printLog("AppBarViewModel: -> Initialize and checking get current user logged in | AppbarPosition: $isAppbarPositionTop")
            checkAndLoadCookie()
            // Runs after the cookie restore, so init sees any saved session values.
            crawlDataSource.init(this@AppBarViewModel)
            _isInitialized.value = true
            printLog("AppBarViewModel: -> Done checking")
        }
    }

    fun toggleDropDownExpand() {
        _dropDownExpanded.value = !dropDownExpanded.value
    }

    fun toggleLoginVerifyStep() {
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                _toggleGlobalDialog.value = !_toggleGlobalDialog.value
            }
        }
    }

    /**
     * Sends the VERIFYCODE constant name with the code; a false success flag becomes an
     * IllegalArgumentException, so callers must catch it rather than check a result.
     */
    suspend fun handleOnLogin(code: String, type: VERIFYCODE): LoginDaoModel {
        val (loginSuccess, loginModel) = crawlDataSource.loginConfirmVerify2Step(
            type.name, code
        )

        if (loginSuccess) {
            return loginModel
        } else {
            throw IllegalArgumentException("AppBarViewModel: Something wrong with Login")
        }
    }

    /**
     * Returns quietly when no ID is saved; if the ID has no row, the !! throws and the catch below
     * leaves the user logged out.
     */
    private suspend fun checkAndLoadCookie() {
        try {
            val currentUserID = getCurrentUserLoggedID() ?: return
            val loginAccount = loginDao.getAccountByID(currentUserID)!!
            printLog("AppBarViewModel: Found user -> ${loginAccount.userName}")

            crawlDataSource.usernameSet.value = loginAccount.userName
            updateCookieForCrawlObject(loginAccount)
        } catch (e: Exception) {
            printLog("AppbarViewmodel: ${e.message}")
        }
    }

    /**
     * Cookies are cleared first so values from the previous session cannot mix with the new
     * account's.
     */
    fun updateLoginUserOnSuccess(model: LoginDaoModel) {
        crawlDataSource.apply {
            xfUser = null
            xfSession = null
            xfCsrf = null
            xfTFATrust = null
            loginDataXFCsrf = null
        }

        coroutineScope.launch(Dispatchers.Main) {
            // The row with the same userName is deleted before inserting, so each user is stored
            // once, and the ID returned by the insert becomes the new saved "CUL" value.
            loginDao.deleteUserAccount(model.userName)
            val userID = loginDao.addUserAccount(model)
            // Without xfUser the crawl source is left cleared and the login flag is not set here.
            if (model.xfUser != null) {
                updateCookieForCrawlObject(model)
            }
            loginDao.deleteUserAccount("guestMode")
            with(sharedPreferences.edit()) {
                putString("CUL", userID.toString())
                apply()
            }
        }
    }

    /**
     * Copies only non-null fields, so a null in the account keeps whatever CrawlDataSource already
     * holds; the login flag is set true whichever fields were present.
     */
    private fun updateCookieForCrawlObject(loginAccount: LoginDaoModel) {
        loginAccount.apply {
            if (this.xfUser != null) crawlDataSource.xfUser = this.xfUser
            if (this.xfTTATrust != null) crawlDataSource.xfTFATrust = this.xfTTATrust
            if (this.xfSession != null) crawlDataSource.xfSession = this.xfSession
            if (this.xfCsrf != null) crawlDataSource.xfCsrf = this.xfCsrf
        }
        printLog("AppBarViewModel: updateCookieForCrawlObject -> $loginAccount")
        printLog("AppBarViewModel: -> ${crawlDataSource.xfUser}")
        crawlDataSource.isLoggedSet.value = true
        // The welcome toast needs a non-empty xfUser, while the login flag above does not.
        if(loginAccount.xfUser.isNullOrEmpty().not()) {
            displayWelcomeUser(loginAccount.userName)
        }
    }

    fun displayWelcomeUser(username: String) {
        // Launched on the main-bound scope, so the toast shows on the main thread even when this
        // is reached from the IO restore in init.
        coroutineScope.launch {
            Toast.makeText(
                context,
                "${context.getText(R.string.hello)} $username",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun getCurrentUserLoggedID(): String? {
        return sharedPreferences.getString("CUL", null)
    }

    fun setBadgeInboxAndNotification(inbox: Int, notification: Int) {
        _inboxBadgeCount.value = inbox
        _notificationBadgeCount.value = notification
    }

    fun postFeedBackRequest(
        name: String,
        email: String,
        comment: String,
        dialog: AlertDialog,
        progressBar: FrameLayout
    ) {
        // An empty comment shows a toast and hides the progress bar without any network call.
        if (comment.isEmpty()) {
            Toast.makeText(context, "Comment is required", Toast.LENGTH_LONG).show()
            progressBar.visibility = View.GONE
            return
        }
        val url = CONSTANT.FEEDBACK_URL
        coroutineScope.launch {
            try {
                val statusCode =
                    crawlDataSource.postFeedBack(url, name, email, comment)
                // Only status 200 closes the dialog; any other code leaves it open with no
                // message, and the finally block hides the progress bar in every case.
                if (statusCode == 200) {
                    dialog.dismiss()
                    Toast.makeText(context, "Sent", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(context, e.message.toString(), Toast.LENGTH_LONG).show()
                printLog(e.message.toString())
            } finally {
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Takes the vibrator from VibratorManager on API 31 and later, otherwise from the older
     * service, then plays one 50 ms pulse at default amplitude.
     */
    fun errorShake() {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            // VIBRATOR_SERVICE is deprecated from API level 31
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

        val vibrationEffect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
        vibrator.vibrate(vibrationEffect)
    }
}
