package com.alnezo.vozvn.ui.components.pulltorefresh

import androidx.compose.animation.core.animate
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * State of a [PullToRefresh]: how far the content is pulled (positive when pulled down at the top,
 * negative when pulled up at the bottom) and whether a refresh is running.
 */
class PullToRefreshState(isRefreshing: Boolean) {
    var isRefreshing by mutableStateOf(isRefreshing)
        internal set
    var contentOffset by mutableFloatStateOf(0f)
        internal set
    var contentHeight by mutableFloatStateOf(0f)
        internal set
    var currentDragDirection by mutableStateOf(DragDirection.Normal)
        internal set
    var isPullInProgress by mutableStateOf(false)
        internal set
}

@Composable
fun rememberPullToRefreshState(isRefreshing: Boolean): PullToRefreshState {
    return remember { PullToRefreshState(isRefreshing) }.apply { this.isRefreshing = isRefreshing }
}

/**
 * A list that can be pulled down past its top (DragDirection.UP) or up past its end
 * (DragDirection.DOWN). Releasing beyond [threshold] calls [onRefresh] with that direction; the
 * content then stays moved aside by the indicator's height while [state] is refreshing.
 */
@Composable
fun PullToRefresh(
    state: PullToRefreshState,
    onRefresh: (DragDirection) -> Unit,
    modifier: Modifier = Modifier,
    threshold: Dp = 80.dp,
    indicatorGap: Dp = 16.dp,
    indicator: @Composable (PullToRefreshState, Dp, Dp) -> Unit = PullToRefreshDefaults.indicator,
    content: @Composable () -> Unit
) {
    val density = LocalDensity.current
    val thresholdPx = with(density) { threshold.toPx() }
    val refreshingOffsetPx = with(density) { (indicatorGap + 48.dp).toPx() }
    val currentOnRefresh by rememberUpdatedState(onRefresh)

    val connection = remember(state, thresholdPx) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (source != NestedScrollSource.UserInput || state.isRefreshing) return Offset.Zero
                val offset = state.contentOffset
                // A pull in progress is taken back first when the finger turns around.
                val newOffset = when {
                    offset > 0f && available.y < 0f -> (offset + available.y).coerceAtLeast(0f)
                    offset < 0f && available.y > 0f -> (offset + available.y).coerceAtMost(0f)
                    else -> return Offset.Zero
                }
                state.contentOffset = newOffset
                return Offset(0f, newOffset - offset)
            }

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                if (source != NestedScrollSource.UserInput || state.isRefreshing || available.y == 0f) return Offset.Zero
                // The list is at an edge: what it could not scroll moves it, at half the finger's pace.
                state.isPullInProgress = true
                state.contentOffset += available.y / 2
                state.currentDragDirection = if (state.contentOffset > 0f) DragDirection.UP else DragDirection.DOWN
                return Offset(0f, available.y)
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                if (!state.isPullInProgress) return Velocity.Zero
                state.isPullInProgress = false
                if (abs(state.contentOffset) >= thresholdPx) {
                    currentOnRefresh(state.currentDragDirection)
                }
                return available
            }
        }
    }

    // When no pull is in progress the content settles: beside the indicator while refreshing,
    // back in place otherwise.
    LaunchedEffect(state, state.isRefreshing, state.isPullInProgress) {
        if (state.isPullInProgress) return@LaunchedEffect
        val target = when {
            !state.isRefreshing -> 0f
            state.currentDragDirection == DragDirection.UP -> refreshingOffsetPx
            state.currentDragDirection == DragDirection.DOWN -> -refreshingOffsetPx
            // A refresh started elsewhere (not by a pull) moves nothing.
            else -> 0f
        }
        animate(state.contentOffset, target) { value, _ -> state.contentOffset = value }
        if (!state.isRefreshing) state.currentDragDirection = DragDirection.Normal
    }

    Box(
        modifier = modifier
            .onSizeChanged { state.contentHeight = it.height.toFloat() }
            .nestedScroll(connection)
    ) {
        Box(modifier = Modifier.graphicsLayer { translationY = state.contentOffset }) {
            content()
        }
        if (state.currentDragDirection != DragDirection.Normal) {
            indicator(state, threshold, indicatorGap)
        }
    }
}
