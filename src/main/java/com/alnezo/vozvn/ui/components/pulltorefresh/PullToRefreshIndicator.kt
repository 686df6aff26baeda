/*
 * Renders the row shown around pulled content: an icon and a status label. A graphics layer moves
 * the row with state.contentOffset, above the content for an upward drag and from contentHeight
 * otherwise. While refreshing, a refresh icon spins once per 1332 ms; otherwise an arrow turns up
 * to 180 degrees as the pull grows from half the threshold to the full threshold. The label
 * switches to release text once an active pull reaches the threshold.
 */
package com.alnezo.vozvn.ui.components.pulltorefresh

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnezo.vozvn.R
import kotlin.math.abs
import kotlin.ranges.coerceIn

@Composable
fun PullToRefreshIndicator(
    state: PullToRefreshState,
    threshold: Dp,
    indicatorGap: Dp,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default.copy(color = Color.Gray, fontSize = 14.sp)
) {
    // Threshold and gap are turned into pixels because they are compared with and added to
    // contentOffset in pixel math below.
    val thresholdPx = with(LocalDensity.current) { threshold.toPx() }
    val indicatorGapPx = with(LocalDensity.current) { indicatorGap.toPx() }
    val indicatorPx = with(LocalDensity.current) { 48.dp.toPx() }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(
                end = 26.dp
            )
            .graphicsLayer {
                // Place the indicator above the content when pulling up, below it otherwise
                translationY =
                    if (state.currentDragDirection == DragDirection.UP) {
                        // With a 16px gap and the 48px row, this is contentOffset - 32, so the
                        // row's centre sits half of gap plus row height from the offset.
                        state.contentOffset - (indicatorGapPx + indicatorPx) / 2
                    } else {
                        // For non-upward drags the row starts from contentHeight, shifted by
                        // contentOffset and pushed down by half of gap plus row height.
                        state.contentHeight - 150f + state.contentOffset + (indicatorGapPx + indicatorPx) / 2
                    }
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val reload = painterResource(R.drawable.refreshing)
        val arrow = painterResource(R.drawable.arrow)
        if (state.isRefreshing) {
            val infiniteTransition = rememberInfiniteTransition(label = "")
            // The value runs linearly from 0 to 1 and restarts, and is multiplied by 360 below,
            // giving one full turn per cycle.
            val rotation by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = 1332,
                        easing = LinearEasing
                    )
                ),
                label = ""
            )
            Image(
                painter = reload,
                contentDescription = "refreshing",
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(18.dp)
                    .rotate(rotation * 360),
                colorFilter = ColorFilter.tint(style.color)
            )
        } else {
            // abs makes upward and downward pulls count the same; with a 200px threshold, an
            // offset of -150 gives (150 - 100) / 200 * 2 = 0.5, a 90 degree arrow, while offsets
            // up to 100 give 0 and from 200 give 1.
            val progress =
                ((abs(state.contentOffset) - thresholdPx / 2) / thresholdPx * 2f).coerceIn(
                    0f,
                    1f
                )
            Image(
                painter = arrow,
                contentDescription = "pull to refresh",
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(18.dp)
                    .rotate(progress * 180),
                colorFilter = ColorFilter.tint(style.color)
            )
        }

        BasicText(
            text = when {
                // The branches are tested in order, so release text needs an active pull at or
                // beyond the threshold; refreshing comes next, and anything else falls back to the
                // pull prompt.
                state.isPullInProgress && abs(state.contentOffset) >= thresholdPx -> "Release to refresh"
                state.isRefreshing -> "Refreshing..."
                else -> "Pull to refresh"
            },
            style = style
        )
    }
}
