package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Created once, when the object is first used, so every composition reuses these same lambda
 * instances.
 */
internal object ComposableSingletonsNotificationScreen {
    internal val lambda_1 =
        composableLambdaInstance(
            -349118265,
            false,
            ComposableSingletonsNotificationScreen1,
        ) as (Composer, Int) -> Unit

    /**
     * The LazyItemScope parameter means this fits only lazy-list item content.
     */
    internal val lambda_2 =
        composableLambdaInstance(
            1978508803,
            false,
            ComposableSingletonsNotificationScreen2,
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val lambda_3 =
        composableLambdaInstance(
            -1329347819,
            false,
            ComposableSingletonsNotificationScreen3,
        ) as (LazyItemScope, Composer, Int) -> Unit
}
