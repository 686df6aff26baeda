/*
 * Renders one row of a lazy emoji-source list: it looks up the source at the given index and
 * passes its image, name, emoji count and active flag to EmojiItem. The click, toggle and delete
 * handlers are built from the view model and that source, and are remembered so they are rebuilt
 * only when those inputs change.
 */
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
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val emojis = items[index]
        val onClick = remember(viewModel, emojis) { onSourceClick(viewModel, emojis) }
        val onToggle = remember(viewModel, emojis) { onSourceToggle(viewModel, emojis) }
        // Also keyed on context, so a new context rebuilds the delete handler.
        val onDelete =
            remember(context, viewModel, emojis) { onSourceDelete(context, viewModel, emojis) }
        EmojiItem(
            url = emojis.source.imageHeader,
            title = emojis.source.sourceName,
            count = emojis.emojiList.size,
            checked = emojis.source.isActive,
            onClick = onClick,
            onCheckedChange = onToggle,
            onActionClick = onDelete,
            isDisabled = emojis.source.isDefault
        )
    }
}
