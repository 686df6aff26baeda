/*
 * Shows a settings list of emoji sources, each with an image, name, emoji count, delete button and
 * on/off switch, plus a dialog that previews one source. EmojiScreen collects three flows from
 * EmojiViewmodel and hands the source list to rows built by EmojiItemContent. The dialog is shown
 * while the viewmodel's dialog flag is true and is closed through toggleDialogEmojiPreview(false,
 * null), which lowers that flag.
 */
package com.alnezo.vozvn.ui.screen.settings

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.alnezo.vozvn.data.models.emoji.EmojiSourceWithEmojis
import com.alnezo.vozvn.ui.common.UserProfileImage
import com.alnezo.vozvn.viewmodels.settings.EmojiViewmodel

/**
 * The opt-in is required by stickyHeader, which keeps the header pinned at the top while the rows
 * scroll beneath it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun EmojiScreen(
    navHostController: NavHostController,
    viewmodel: EmojiViewmodel = hiltViewModel()
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so these
    // values only update while the screen is visible.
    val sources by viewmodel.allSourcesWithEmojis.collectAsStateWithLifecycle()
    val isDialog by viewmodel.isDialog().collectAsStateWithLifecycle()
    val dataEmojiSheet by viewmodel.dataEmojiSheet.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The navigation bar's bottom inset is used as content padding so the last row can scroll
    // clear of the bar instead of ending underneath it.
    val paddingBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding(),
        contentPadding = PaddingValues(
            bottom = paddingBottom
        )
    ) {
        stickyHeader {
            EmojiStickyHeader(navHostController, viewmodel, context)
        }

        // Rows are built by index, and each one gets the whole list and reads the entry at its
        // index. An empty list shows only the header.
        items(sources.size) {index ->
            with(EmojiItemContent(sources, viewmodel, context)) { Content(index) }
        }
    }

    if (isDialog) {
        EmojiDialog(
            visible = isDialog,
            onDismiss = { viewmodel.toggleDialogEmojiPreview(false, null) },
            itemSheet = dataEmojiSheet
        )
    }
}

/**
 * The whole row is clickable, while the delete button and switch handle their own taps. isDisabled
 * only turns off the delete button, and the switch stays usable.
 */
@Composable
fun EmojiItem(
    url: String,
    title: String,
    count: Int,
    checked: Boolean,
    onClick: () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {},
    onActionClick: () -> Unit = {},
    isDisabled: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        UserProfileImage(
            modifier = Modifier.padding(end = 20.dp),
            imageLink = url,
            size = 40.dp
        )

        // The title and count go on two lines, for example "Emoji Sample" above "Total: 50".
        Text(
            text = "$title\nTotal: $count"
        )

        // The weighted spacer takes all the leftover width, which pushes the delete button and
        // switch to the end of the row.
        Spacer(Modifier.weight(1f))

        IconButton(
            onClick = onActionClick,
            modifier = Modifier.padding(end = 20.dp),
            enabled = !isDisabled
        ) {
            EmojiDeleteIcon()
        }
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange
        )

    }
}

@Composable
fun EmojiDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    itemSheet: EmojiSourceWithEmojis?
) {
    // Nothing is composed when visible is false. itemSheet may be null and is passed on unchanged.
    if (!visible) return

    // With the platform default width off, the Surface fills the screen width minus its 20 dp
    // padding. With decorFitsSystemWindows off, the dialog window may draw behind the system bars.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            shape = RoundedCornerShape(5.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
        ) {
            EmojiDialogContent(itemSheet = itemSheet, onDismiss = onDismiss)
        }
    }
}

/**
 * The preview renders a single row with the switch on and delete disabled. The full screen needs a
 * NavHostController and a Hilt viewmodel.
 */
@Composable
@Preview(showBackground = true)
fun EmojiScreenPreview() {
    EmojiItem(
        "https://data.voz.vn/styles/next/xenforo/smilies/popo/smile_2x.png?v=01",
        "Emoji Sample",
        50,
        true,
        isDisabled = true
    )
}
