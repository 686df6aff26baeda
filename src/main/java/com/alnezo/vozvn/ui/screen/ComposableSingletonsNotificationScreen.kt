/*
 * Holds one shared wrapper object for each of three composable lambdas used on the notification
 * screen, so the same instances are handed out every time.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.runtime.internal.composableLambdaInstance

internal object ComposableSingletonsNotificationScreen {
    /**
     * Each wrapper takes a fixed integer key, false to switch tracking off, and the composable
     * body it runs.
     */
    internal val markAllReadIcon =
        composableLambdaInstance(
            -349118265,
            false,
            MarkAllReadIcon,
        )

    internal val noNotificationsItem =
        composableLambdaInstance(
            1978508803,
            false,
            NoNotificationsItem,
        )

    internal val markProgressItem =
        composableLambdaInstance(
            -1329347819,
            false,
            MarkProgressItem,
        )
}
