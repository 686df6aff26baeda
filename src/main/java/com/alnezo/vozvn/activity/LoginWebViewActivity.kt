/*
 * Shows a Compose screen for a Google login that can only go ahead once some package is registered
 * to handle the site's connected-account link. Each time the activity resumes, it asks the view
 * model for that handler. With none, it shows a one-time confirm dialog and a clickable hint that
 * opens the support-link setting. With one, it advances the login by state: from idle it replays a
 * deep link stored in shared preferences, and from Loading it fetches the Google login cookie. The
 * view model's state picks which message, loader or error is drawn, and stored preferences are
 * cleaned up when the activity is destroyed.
 */
package com.alnezo.vozvn.activity

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import com.alnezo.vozvn.R
import com.alnezo.vozvn.ui.common.CustomButton
import com.alnezo.vozvn.ui.common.ErrorUI
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.components.DialogHelper
import com.alnezo.vozvn.ui.theme.VozVNTheme
import com.alnezo.vozvn.viewmodels.UIReactionState
import com.alnezo.vozvn.viewmodels.login.LoginWebViewViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class LoginWebViewActivity : ComponentActivity() {
    /**
     * Obtained through viewModels(), so the same instance outlives configuration changes and its
     * viewModelScope carries the login coroutines launched below.
     */
    private val viewModel: LoginWebViewViewModel by viewModels()

    /**
     * Confirming runs the same view model call as the inline link, so the dialog and the hint text
     * reach the setting the same way; the context is handed to the dialog wrapped in a
     * WeakReference.
     */
    private fun openDialogConfirmSupportLink(context: Context) {
        DialogHelper.showDialogConfirm(
            context = WeakReference(context),
            title = context.getString(R.string.navigate_enable_support_link),
            context.getString(R.string.navigate_enable_support_link_hint),
            onConfirm = {
                viewModel.openSettingSupportLink(context)
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // This one private preferences file is passed to the theme, the deep-link replay, the
        // cookie fetch, continueState and the cleanup on destroy, so all of them read and write
        // the same stored values.
        val sharedPreferences = getSharedPreferences(
            "SettingsPreferences",
            MODE_PRIVATE
        )
        setContent {
            VozVNTheme(preferences = sharedPreferences, true) {
                val uiState = viewModel.state.collectAsStateWithLifecycle()
                // Null means no handler is known. It starts null, so the first frames show the
                // hint text until the first ON_RESUME fills it in.
                val linkHandlerPackage = remember { mutableStateOf<String?>(null) }
                // Cleared after the dialog is first shown, so later resumes without a handler show
                // only the inline hint. It is remembered, not saved, so a recreated activity shows
                // the dialog again.
                val shouldOpenDialog = remember { mutableStateOf(true) }
                val context =  LocalContext.current

                val lifecycleOwner = LocalLifecycleOwner.current
                val mActivity = this

                val linkTextDecoration = TextLinkStyles(style = SpanStyle(Color.Blue))

                // Lets the "Take me in." link open the setting directly, with no confirm step.
                val linkInteractionListener = remember(mActivity, context) {
                    LinkInteractionListener { viewModel.openSettingSupportLink(context) }
                }
                val annotatedString = buildAnnotatedString {
                    append("Please enable support link in setting to continue. ")

                    withLink(
                        link = LinkAnnotation.Clickable(
                            tag = "enable_support",
                            styles = linkTextDecoration,
                            linkInteractionListener = linkInteractionListener
                        ),
                        block = {
                            append("Take me in.")
                        }
                    )
                }

                //Runs this code when entering the composition.
                // Run again if the lifecycle owner has changed.
                DisposableEffect(lifecycleOwner) {
                    // Within ON_RESUME the order matters: the handler is looked up first, so the
                    // dialog check and the login step both act on the value for this resume.
                    val observer = LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_DESTROY){
                            viewModel.cleanUpSharedPreferences(sharedPreferences)
                        }

                        if (event == Lifecycle.Event.ON_RESUME) {
                            // Asked again on every resume, so a change made in system settings
                            // while the activity was paused takes effect on return.
                            linkHandlerPackage.value = viewModel.getLinkHandlerPackage(context, "https://voz.vn/connected_account.php")

                            // Both conditions must hold: a missing handler on a later resume no
                            // longer reopens the dialog.
                            if (shouldOpenDialog.value && linkHandlerPackage.value == null) {
                                mActivity.openDialogConfirmSupportLink(context)
                                shouldOpenDialog.value = false
                            }

                            if (linkHandlerPackage.value != null) {
                                // Error and Success states do nothing here; an Error is left for
                                // the retry button.
                                if (uiState.value is UIReactionState.idle) {
                                    viewModel.viewModelScope.launch {
                                        // If no link has been stored under "deep_link_received",
                                        // the block is skipped and the screen stays on the idle
                                        // waiting message.
                                        val linkForCodeAuth = sharedPreferences.getString("deep_link_received", null)
                                        linkForCodeAuth?.let {
                                            viewModel.didReceivedDeepLink(deepLink = linkForCodeAuth, sharedPreferences = sharedPreferences, context = context)
                                        }
                                    }
                                } else if (uiState.value is UIReactionState.Loading) {
                                    // Only Loading resumes by fetching the Google login cookie;
                                    // Success stays as it is.
                                    viewModel.viewModelScope.launch {
                                        // Runs on every resume while Loading, so returning from
                                        // the browser moves the flow on to fetching the cookie.
                                        viewModel.getCookieLoginGoogle(context = context, sharedPreferences)
                                    }
                                }
                            }
                        }
                    }
                    // The observer is tied to this effect. When the lifecycle owner changes,
                    // onDispose removes the old observer before a new one is added, so events are
                    // never handled twice.
                    lifecycleOwner.lifecycle.addObserver(observer)

                    //Runs this code when the composable unmount
                    onDispose {
                        lifecycleOwner.lifecycle.removeObserver(observer)
                    }
                }

                // Shared by the Error retry and the idle reopen button. Launching in
                // viewModelScope keeps continueState running even if this composable leaves the
                // composition.
                val onClickRetry: () -> Unit = remember(mActivity, context, uiState) { {
                    this.viewModel.viewModelScope.launch {
                        viewModel.continueState(context, sharedPreferences)
                    }
                }}
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    Column(
                        modifier = Modifier
                            .statusBarsPadding()
                            .fillMaxSize()
                            .padding(24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            "Google Login",
                            style = MaterialTheme.typography.headlineMedium
                        )
                        // With no handler, the hint is shown whatever the login state is. The
                        // state only decides the content once a handler exists.
                        when {
                            linkHandlerPackage.value == null -> {
                                Text(text = annotatedString)
                            }

                            else -> {
                                when (val state = uiState.value) {
                                    is UIReactionState.Error -> ErrorUI(
                                        message = state.data,
                                        onClickRetry = onClickRetry
                                    )

                                    is UIReactionState.Loading -> {
                                        LoadingUI(text = state.data,)
                                    }

                                    is UIReactionState.Success -> {
                                        // The greeting string is followed by a space and
                                        // state.data. For example, data "user1" gives the hello
                                        // text then " user1".
                                        val message = "${mActivity.getString(R.string.hello)} ${state.data}"
                                        Text(text = message)
                                    }

                                    is UIReactionState.idle -> {
                                        // Idle with a handler means no deep link has been
                                        // processed yet. The button re-runs continueState so the
                                        // user can start the Google step again.
                                        val title = mActivity.getString(R.string.login_waiting_google_deeplink)
                                        Text( text = title)
                                        
                                        CustomButton(
                                            onclick = onClickRetry, 
                                            text = mActivity.getString(R.string.login_reopen_google)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
