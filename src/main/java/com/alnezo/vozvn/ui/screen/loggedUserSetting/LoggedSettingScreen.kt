/*
 * Builds the settings screen for a signed-in user with Jetpack Compose. LoggedSetting collects the
 * view model's state and reads the screen configuration, then hands both to UserSettingsDetail,
 * which shows an error, a loading indicator, or the user's avatar beside their detail text. Three
 * fixed sections of full-width buttons follow in a vertically scrolling column. Tapping a link in
 * the detail text passes it through the view model's getURLEncode and navigates to the ProfileUser
 * route; the section buttons pass no handler, so they do nothing.
 */
package com.alnezo.vozvn.ui.screen.loggedUserSetting

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.graphics.toColorInt
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.alnezo.vozvn.R
import com.alnezo.vozvn.data.models.LoggedUserSettingModel
import com.alnezo.vozvn.ui.common.BackButton
import com.alnezo.vozvn.ui.common.ErrorUI
import com.alnezo.vozvn.ui.common.HtmlToAnnotatedText
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.common.UserProfileImage
import com.alnezo.vozvn.ui.common.UserProfileLetter
import com.alnezo.vozvn.viewmodels.LoggedSettingViewmodel
import com.alnezo.vozvn.viewmodels.UIReactionState

@Composable
fun LoggedSetting(
    viewmodel: LoggedSettingViewmodel = hiltViewModel(),
    navController: NavHostController
) {
    // Collection is tied to the lifecycle, so state updates stop arriving while the screen is not
    // at least started.
    val state = viewmodel.state.collectAsStateWithLifecycle()
    val configuration = LocalConfiguration.current
    Box(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
    ) {
        // Box stacks later children above earlier ones, so the column below is drawn over the back
        // button where they overlap.
        BackButton(navController)
        Column(
            Modifier.padding(horizontal = 5.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            UserSettingsDetail(state.value, configuration, navController, viewmodel)
            AccountSection()
            SettingSection()
            WatchedSection()
        }
    }
}

@Composable
fun UserSettingsDetail(
    state: UIReactionState<LoggedUserSettingModel>,
    configuration: Configuration,
    navController: NavHostController,
    viewmodel: LoggedSettingViewmodel
) {
    // The header height scales with screen width. For example, a 400dp-wide screen gives a
    // 160dp-tall header and a 100dp avatar (25%).
    Box(modifier = Modifier.height((configuration.screenWidthDp * 0.4).dp)) {
        // Any state other than Error or Success, including the initial one, shows the loading
        // indicator.
        when (state) {
            is UIReactionState.Error -> ErrorUI(message = state.data)
            is UIReactionState.Success -> {
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    state.data.run {
                        // A value longer than one character is treated as an image link. Otherwise
                        // it is drawn as a single letter on a coloured circle.
                        if (userImage.length > 1) {
                            UserProfileImage(
                                imageLink = userImage,
                                size = (configuration.screenWidthDp * 0.25).dp
                            )
                        } else {
                            // A missing background or letter colour falls back to black.
                            UserProfileLetter(
                                userImage,
                                (configuration.screenWidthDp * 0.25).dp,
                                Color(
                                    userImageBackground?.toColorInt() ?: Color.Black.toArgb()
                                ),
                                Color(userImageLetter?.toColorInt() ?: Color.Black.toArgb())
                            )
                        }
                        // The lambda receives the link target from the HTML. It is encoded before
                        // being appended as the final segment of the ProfileUser route.
                        HtmlToAnnotatedText(userDetail) {
                            navController.navigate("ProfileUser/" + viewmodel.getURLEncode(it))
                        }
                    }
                }
            }

            else -> LoadingUI()
        }
    }
}

@Composable
fun SettingSection() {
    Text(stringResource(R.string.settings))
    TextButton(stringResource(R.string.account_details))
    TextButton(stringResource(R.string.account_signature))
    TextButton(stringResource(R.string.account_following))
    TextButton(stringResource(R.string.account_ignoring))
}

@Composable
fun WatchedSection() {
    Text(stringResource(R.string.account_watched))
    TextButton("Watched threads")
    TextButton("Watched forums")
}

@Composable
fun AccountSection() {
    Text(stringResource(R.string.account_your_account))
    TextButton(stringResource(R.string.account_reactions_received))
}

/**
 * Each button fills the width minus a 20dp inset on both sides. Without an onClick argument,
 * tapping it does nothing.
 */
@Composable
fun TextButton(text: String, onClick: () -> Unit = {}) {
    ElevatedButton(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
    ) {
        Text(text)
    }
}

@Composable
@Preview(
    showBackground = true, showSystemUi = true, uiMode = Configuration.UI_MODE_NIGHT_YES or
            Configuration.UI_MODE_TYPE_NORMAL
)
/**
 * The preview renders only a single empty-label button in night mode, not the full screen, since
 * LoggedSetting needs a Hilt view model and a nav controller.
 */
fun LoggedSettingPreview() {
    TextButton("")
}
