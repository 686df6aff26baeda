package com.alnezo.vozvn.ui.screen.settings

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.alnezo.vozvn.data.models.emoji.EmojiSourceWithEmojis
import com.alnezo.vozvn.viewmodels.settings.EmojiViewmodel

class EmojiItemContent(
    private val items: List<EmojiSourceWithEmojis>,
    private val viewModel: EmojiViewmodel,
    private val context: Context
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // index must be within items, or this throws IndexOutOfBoundsException.
        val emojis = items[index]
        val imageHeader = emojis.source.imageHeader
        val sourceName = emojis.source.sourceName
        val size = emojis.emojiList.size
        val active = emojis.source.isActive
        val isDefault = emojis.source.isDefault
        // Keyed on viewModel and emojis, so the same lambda instances survive recomposition and
        // new ones are built only when either changes.
        val onClick = remember(viewModel, emojis) { onSourceClick(viewModel, emojis) }
        val onToggle = remember(viewModel, emojis) { onSourceToggle(viewModel, emojis) }
        // Also keyed on context, so a new context rebuilds the delete handler.
        val onDelete =
            remember(context, viewModel, emojis) { onSourceDelete(context, viewModel, emojis) }
        EmojiItem(
            url = imageHeader,
            title = sourceName,
            count = size,
            checked = active,
            onClick = onClick,
            onCheckedChange = onToggle,
            onActionClick = onDelete,
            isDisabled = isDefault
        )
    }
}
