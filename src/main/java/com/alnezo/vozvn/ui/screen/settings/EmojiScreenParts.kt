/*
 * Supplies pieces of the emoji settings screen: a header row, a delete icon, the preview dialog
 * body, and factories that turn a view model and an emoji source into click handlers. The
 * factories only build lambdas, so nothing reaches EmojiViewmodel until a handler runs. Every
 * dialog open or close is a call into the view model.
 */
package com.alnezo.vozvn.ui.screen.settings

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.LibraryAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.alnezo.vozvn.R
import com.alnezo.vozvn.data.models.emoji.EmojiSourceWithEmojis
import com.alnezo.vozvn.ui.common.BackButton
import com.alnezo.vozvn.ui.common.EmojiGrid
import com.alnezo.vozvn.ui.components.DialogHelper
import com.alnezo.vozvn.viewmodels.settings.EmojiViewmodel
import java.lang.ref.WeakReference

/** Back, the screen title and the button that opens the add-emoji dialog. */
@Composable
internal fun EmojiStickyHeader(
    navHostController: NavHostController,
    viewmodel: EmojiViewmodel,
    context: Context
) {
    // The row paints the theme background, so it stays opaque over anything drawn beneath it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
        verticalAlignment = Alignment.CenterVertically
    ) {
        BackButton(navHostController)
        // The weighted title takes the spare width and pushes the add button to the end.
        Text(text = "Emoji", modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
        // The context is handed to the view model along with the toggle.
        IconButton(onClick = { viewmodel.toggleDialogAddEmoji(context) }) {
            Icon(Icons.Default.LibraryAdd, contentDescription = stringResource(R.string.emoji_add))
        }
    }
}

@Composable
internal fun EmojiDeleteIcon() {
    // The description is fixed, so every delete button reads the same to a screen reader.
    Icon(Icons.Default.Delete, contentDescription = "Delete")
}

/** The emojis of one source; nothing but the close button when itemSheet is null. */
@Composable
internal fun EmojiDialogContent(itemSheet: EmojiSourceWithEmojis?, onDismiss: () -> Unit) {
    Column(modifier = Modifier.padding(10.dp)) {
        if (itemSheet != null) {
            Text(text = itemSheet.source.sourceName, fontWeight = FontWeight.Bold)
            EmojiGrid(itemSheet)
        }
        // The button sits at the end of the column whether or not a source is shown.
        TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
            Text(stringResource(R.string.ok))
        }
    }
}

/** A row tap opens the preview of that source. */
internal fun onSourceClick(viewModel: EmojiViewmodel, item: EmojiSourceWithEmojis): () -> Unit =
    { viewModel.toggleDialogEmojiPreview(true, item) }

/**
 * The switch's new checked value goes straight to the view model with the source id. In
 * onSourceDelete below, the strings are read from the context only when the handler runs, and the
 * context reaches the dialog helper only through a WeakReference.
 */
internal fun onSourceToggle(viewModel: EmojiViewmodel, item: EmojiSourceWithEmojis): (Boolean) -> Unit =
    { viewModel.updateSourceActive(item.source.id, it) }

/** Deletes the source after the user confirms. */
internal fun onSourceDelete(
    context: Context,
    viewModel: EmojiViewmodel,
    item: EmojiSourceWithEmojis
): () -> Unit = {
    DialogHelper.showDialogConfirm(
        WeakReference(context),
        context.getString(R.string.confirm_delete_emoji_title),
        context.getString(R.string.confirm_delete_msg)
    ) { viewModel.deleteEmoji(item.source.id) }
}
