/*
 * Shows the emojis of one emoji source as a lazy grid with a fixed number of columns, each drawn
 * as a 50dp image, and hands a tapped emoji's model to the caller's callback.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.alnezo.vozvn.data.models.emoji.EmojiListModel
import com.alnezo.vozvn.data.models.emoji.EmojiSourceWithEmojis

@Composable
fun EmojiGrid(itemSheet: EmojiSourceWithEmojis,
              columns: Int = 5,
              onImageClick: (emoji: EmojiListModel) -> Unit = {}, enabled: Boolean = true) {
    // The height is capped at 400dp, so a longer list scrolls inside the grid rather than growing
    // it.
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = Modifier.heightIn(max = 400.dp)
    ) {
        // Each emoji still takes a grid slot, so one with no URL leaves a blank cell.
        items(itemSheet.emojiList) { item ->
            // Emojis without an image URL are skipped
            if (item.emojiURL != null && item.emojiURL.isNotEmpty()) {
                UserProfileImage(
                    modifier = Modifier
                        .clickable {
                            // The caller receives the whole emoji model, not only its URL.
                            onImageClick(item)
                        },
                    item.emojiURL,
                    size = 50.dp,
                    scale = ContentScale.Fit
                )
            }
        }
    }
}
