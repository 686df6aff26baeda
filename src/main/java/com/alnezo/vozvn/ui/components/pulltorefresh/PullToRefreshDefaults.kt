/*
 * Holds the default indicator lambda, which passes the pull state, threshold and gap unchanged to
 * PullToRefreshIndicator.
 */
package com.alnezo.vozvn.ui.components.pulltorefresh

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal object PullToRefreshDefaults {
    internal val indicator: @Composable (PullToRefreshState, Dp, Dp) -> Unit = { state, threshold, indicatorGap ->
        PullToRefreshIndicator(
            state = state,
            threshold = threshold,
            indicatorGap = indicatorGap
        )
    }
}
