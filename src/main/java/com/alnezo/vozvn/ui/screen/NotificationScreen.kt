/*
 * Renders the alerts screen from NotificationViewModel. Three flows are collected into the tab
 * selection, the load result and a busy flag, and the load result picks loading, error or the
 * list. Data flows down from NotificationScreen to NotificationLazyColumn and then to one
 * NotificationItem per alert. Taps flow back up, each lambda capturing its alert, so the model
 * receives the item along with any link. The busy flag only adds a progress row above the list, so
 * a running mark request keeps the list on screen.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.graphics.toColorInt
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.alnezo.vozvn.R
import com.alnezo.vozvn.data.models.NotificationItemModel
import com.alnezo.vozvn.data.models.NotificationModel
import com.alnezo.vozvn.ui.common.CustomScaffold
import com.alnezo.vozvn.ui.common.ErrorUI
import com.alnezo.vozvn.ui.common.HtmlToAnnotatedText
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.common.MyAppBar
import com.alnezo.vozvn.ui.common.UserProfileImage
import com.alnezo.vozvn.ui.common.UserProfileLetter
import com.alnezo.vozvn.util.NotificationMode
import com.alnezo.vozvn.viewmodels.NotificationViewModel
import com.alnezo.vozvn.viewmodels.UIReactionState

/**
 * The alerts of the logged-in user, as All and Unread tabs. A link in an alert opens its target;
 * the trailing dot marks one alert read or unread and the app-bar action marks all read.
 */
@Composable
fun NotificationScreen(navController: NavHostController, model: NotificationViewModel = hiltViewModel()) {
    val appBarViewModel = model.appBarViewModel
    // Lifecycle-aware collection stops updating while the screen is below STARTED.
    val uiState by model.state.collectAsStateWithLifecycle()
    val isLoading by model.isLoading.collectAsStateWithLifecycle()
    val alertType by model.alertType.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Context and view are not used for drawing; they are handed to the model for its dialog and
    // navigation calls.
    val view = LocalView.current

    // The same flag places the bar at the top or bottom and is passed to CustomScaffold as its
    // last argument.
    val appbarPositionTop = appBarViewModel.isAppbarPositionTop
    CustomScaffold(appBar = {
        MyAppBar(
            text = stringResource(R.string.notification),
            actions = {
                IconButton(onClick = { model.markReadDialog(context, view) }, content = MarkAllReadIcon)
            },
            onSecondaryClick = { appBarViewModel.toggleDropDownExpand() },
            isTopBar = appbarPositionTop,
            showSearch = false,
            showNotification = false,
            model = appBarViewModel,
            controller = navController
        )
    }, body = {
        Column {
            // NotificationMode.value is the tab index.
            TabRow(selectedTabIndex = alertType.value) {
                // Tabs follow the enum's declaration order; a tap asks the model to switch to that
                // mode.
                NotificationMode.entries.forEach { mode ->
                    Tab(
                        selected = alertType == mode,
                        onClick = { model.setAlertType(mode) },
                        text = { Text(stringResource(mode.resID)) }
                    )
                }
            }
            // Copying the delegated state into a local lets each branch smart-cast it and read its
            // data; idle draws nothing under the tabs.
            when (val currentState = uiState) {
                is UIReactionState.Loading -> LoadingUI()
                // Retry loads the selected tab again.
                is UIReactionState.Error -> ErrorUI(message = currentState.data, onClickRetry = { model.setAlertType(alertType) })
                is UIReactionState.Success -> NotificationLazyColumn(
                    data = currentState.data,
                    isLoading = isLoading,
                    onClickLink = { item, url -> model.navigateTo(url, item, navController, view, context) },
                    onClickMark = { item -> model.fetchMarkMyAlert(item, context) }
                )
                is UIReactionState.idle -> {}
            }
        }
    }, appbarPositionTop)
}

/**
 * Holds no state. It wraps each alert's callbacks, so NotificationItem only reports the URL while
 * the parent learns which alert it came from.
 */
@Composable
fun NotificationLazyColumn(
    data: NotificationModel,
    isLoading: Boolean,
    onClickLink: (NotificationItemModel, String) -> Unit,
    onClickMark: (NotificationItemModel) -> Unit
) {
    // The bottom content padding equals the navigation bar inset, so the last alert can scroll
    // clear of it.
    LazyColumn(
        modifier = Modifier
            .padding(horizontal = 5.dp)
            .fillMaxSize(),
        contentPadding = PaddingValues(bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()),
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        // The progress row goes first, and the alerts stay below it.
        if (isLoading) item(content = MarkProgressItem)
        // On an empty list, the message is the only row besides any progress row, and items adds
        // nothing.
        if (data.alertList.isEmpty()) item(content = NoNotificationsItem)
        // Keys let an alert's row follow its id when the list changes; ids must be unique, because
        // LazyColumn rejects duplicate keys.
        items(data.alertList, key = { it.id }) { item ->
            NotificationItem(item, onClickLink = { url -> onClickLink(item, url) }, onClickMark = { onClickMark(item) })
        }
    }
}

@Composable
fun NotificationItem(item: NotificationItemModel, onClickLink: (String) -> Unit, onClickMark: () -> Unit) {
    // isUnRead is nullable, so only true gives the highlighted background; false and null both get
    // the plain one.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (item.isUnRead == true) MaterialTheme.colorScheme.surfaceContainer else MaterialTheme.colorScheme.background)
            .padding(5.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // A one-character avatar is the letter drawn on the colours the page gave.
        if (item.avatar.length > 1) {
            // Any avatar longer than one character is taken as an image link.
            UserProfileImage(imageLink = item.avatar)
        } else {
            // Colour strings go through toColorInt, which throws on text it cannot parse; a null
            // colour falls back to black text on white.
            UserProfileLetter(
                item.avatar,
                backgroundColor = Color(item.avatarBackground?.toColorInt() ?: Color.White.toArgb()),
                textColor = Color(item.avatarLetterColor?.toColorInt() ?: Color.Black.toArgb())
            )
        }
        // Takes the width left between the avatar and the mark button.
        Column(modifier = Modifier.weight(1f)) {
            // Without parsed content the row shows only the username, and links work only in the
            // parsed HTML.
            item.parsedContent?.let { HtmlToAnnotatedText(it, onClickLink) } ?: Text(item.username)
            Text(text = item.date, style = MaterialTheme.typography.bodySmall)
        }
        // Alerts without a mark control (isUnRead null) cannot be marked.
        if (item.isUnRead != null) {
            IconButton(onClick = onClickMark) {
                // A filled dot means unread; the description names what a tap will do.
                Icon(
                    imageVector = if (item.isUnRead) Icons.Filled.Circle else Icons.Outlined.Circle,
                    contentDescription = if (item.isUnRead) "Mark read" else "Mark unread"
                )
            }
        }
    }
}
