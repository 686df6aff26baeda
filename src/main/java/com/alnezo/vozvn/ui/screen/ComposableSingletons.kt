/*
 * Holds prebuilt composable lambdas for the search and post-article screens, each wrapped once by
 * composableLambdaInstance so that callers reuse one shared instance instead of making a new
 * lambda on every composition. The search group supplies lazy-list item content, which takes a
 * LazyItemScope it never uses, plus an arrow icon. The post-article group supplies toolbar icons,
 * most of them wrapping composable values declared elsewhere. Because these are object members,
 * each one is built when its object is first used and then shared by all callers.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.alnezo.vozvn.R
import com.alnezo.vozvn.ui.common.LoadingUI

object ComposableSingletons {
    // Not SearchScreenKt: the Compose compiler gives that JVM name to SearchScreen.kt's own singletons.
    object SearchScreenLambdas {
        /**
         * Inside a lazy list the vertical constraint is unbounded, so fillMaxSize alone gives no
         * usable height. The explicit height taken from the current configuration's screen height
         * in dp makes the loader fill one whole screen.
         */
        internal val fullScreenLoadingItem = composableLambdaInstance(
            -1478289495, false,
            @Composable { _: LazyItemScope ->
                LoadingUI(
                    Modifier
                        .fillMaxSize()
                        .height(LocalConfiguration.current.screenHeightDp.dp)
                )
            }
        )
        /**
         * A zIndex of 2f draws this loader above siblings in the same layout that have a lower z
         * index, for example list content it overlaps while refreshing.
         */
        internal val refreshingItem = composableLambdaInstance(
            1521745136, false,
            @Composable { _: LazyItemScope ->
                LoadingUI(modifier = Modifier.zIndex(2f))
            }
        )
        internal val arrowUpIcon = composableLambdaInstance(
            -1153896526, false,
            @Composable {
                // A null contentDescription marks this icon as decorative, so accessibility
                // services skip it.
                Icon(
                    painter = painterResource(R.drawable.baseline_keyboard_arrow_up_24),
                    contentDescription = null
                )
            }
        )

    }

    // Not PostArticleScreenKt, for the same reason.
    object PostArticleScreenLambdas {
        internal val backArrowIcon = composableLambdaInstance(
            1812833410, false, BackArrowIcon
        )

        /**
         * This block and the align-left block inline their Icon with a contentDescription that
         * accessibility services read out. The arrow icon above passes null instead.
         */
        internal val emojiIcon = composableLambdaInstance(
            -2104795635, false,
            @Composable {
                Icon(
                    painter = painterResource(R.drawable.baseline_mood_24),
                    contentDescription = "Emoji XENO"
                )
            }
        )

        internal val alignLeftIcon = composableLambdaInstance(
            1354134134, false,
            @Composable {
                Icon(
                    painter = painterResource(R.drawable.baseline_format_align_left_24),
                    contentDescription = "Align Left"
                )
            }
        )

        /**
         * This and each entry below wrap a composable value declared elsewhere, so changing how
         * one of these icons looks means editing that value, not this object.
         */
        internal val alignCenterIcon = composableLambdaInstance(
            -1595078955, false, AlignCenterIcon
        )
        internal val alignRightIcon = composableLambdaInstance(
            -249324748, false, AlignRightIcon
        )
        internal val blockquoteIcon = composableLambdaInstance(
            1096429459, false, BlockquoteIcon
        )
        internal val insertLinkIcon = composableLambdaInstance(
            -1852783630, false, InsertLinkIcon
        )
        internal val embedYoutubeVideoIcon = composableLambdaInstance(
            -507029423, false, EmbedYoutubeVideoIcon
        )
        internal val increaseIndentIcon = composableLambdaInstance(
            838724784, false, IncreaseIndentIcon
        )
        internal val decreaseIndentIcon = composableLambdaInstance(
            -2110488305, false, DecreaseIndentIcon
        )
        internal val undoIcon = composableLambdaInstance(
            -764734098, false, UndoIcon
        )
        internal val redoIcon = composableLambdaInstance(
            1151450476, false, RedoIcon
        )
        internal val bulletedListIcon = composableLambdaInstance(
            -1797762613, false, BulletedListIcon
        )
        internal val numberedListIcon = composableLambdaInstance(
            -452008406, false, NumberedListIcon
        )
        internal val clearFormatIcon = composableLambdaInstance(
            893745801, false, ClearFormatIcon
        )
    }
}
