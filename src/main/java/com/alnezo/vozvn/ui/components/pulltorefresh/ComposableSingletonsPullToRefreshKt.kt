package com.alnezo.vozvn.ui.components.pulltorefresh

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal object ComposableSingletonsPullToRefreshKt {
    /**
     * Forwards state, threshold and gap unchanged to PullToRefreshIndicator, leaving its modifier
     * and style at their defaults.
     */
    internal val lambda_1: @Composable (PullToRefreshState, Dp, Dp) -> Unit = { indicator, threshold, indicatorGap ->
        PullToRefreshIndicator(
            state = indicator,
            threshold = threshold,
            indicatorGap = indicatorGap
        )
    }
}
