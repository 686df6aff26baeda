/*
 * Renders one emoji-source tab label in a lazy row. Tapping it scrolls the shared pager to that
 * index and records the choice in the view model. The label stays highlighted while the pager sits
 * on its page. The items, pager, scope and view model are supplied once and reused for every
 * index.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alnezo.vozvn.data.models.emoji.EmojiSourceWithEmojis
import com.alnezo.vozvn.ui.theme.typography
import com.alnezo.vozvn.viewmodels.PostArticleViewmodel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EmojiItemContent(
    private val items: List<Any>,
    private val pagerState: PagerState,
    private val coroutine: CoroutineScope,
    private val viewModel: PostArticleViewmodel
) {
    @Composable
    operator fun invoke(itemScope : LazyItemScope, itemIndex : Int) {
        // Items are held as Any, so any entry that is not an EmojiSourceWithEmojis throws here.
        val emoji = items[itemIndex] as EmojiSourceWithEmojis
        // The highlight follows the pager's page, so it also moves when pages are swiped.
        val isSelected = pagerState.currentPage == itemIndex
        Text(
            text = emoji.source.sourceName,
            modifier = Modifier
                .clickable{
                    // The tab index is stored only after the scroll animation finishes.
                    coroutine.launch {
                        pagerState.animateScrollToPage(itemIndex)
                        viewModel.setSelectedTabIndex(itemIndex)
                    }
                }
                .background(
                    color = if (isSelected) Color.LightGray else Color.Transparent,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(4.dp),
            color = if (isSelected) Color.Black else Color.Gray,
            style = typography.bodySmall
        )
    }
}
