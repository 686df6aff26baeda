/*
 * Wraps caller content in two animations that share a 500 ms tween and are driven only by the
 * caller's Boolean. The first shows or hides the content by expanding vertically and fading, and
 * the second always shows it but turns it half a turn.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

@Composable
fun AnimatedExpandButton(
    visible: Boolean,
    content: @Composable () -> Unit
) {
    // Only the expand and shrink get the 500 ms tween; the fades keep their default specs.
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(animationSpec = tween(durationMillis = 500)) + fadeIn(),
        exit = shrinkVertically(animationSpec = tween(durationMillis = 500)) + fadeOut()
    ) {
        content()
    }
}

@Composable
fun AnimatedRotateButton(
    visible: Boolean,
    content: @Composable () -> Unit
) {
    // Targets 180 degrees when visible and 0 otherwise; if the flag changes mid-animation, the
    // rotation continues from the current angle instead of jumping.
    val rotation by animateFloatAsState(targetValue = if (visible) 180f else 0f,
        animationSpec = tween(durationMillis = 500))

    Box(
        modifier = Modifier.graphicsLayer {
            // Set inside graphicsLayer, so the rotation is drawn without changing the box's layout
            // size.
            rotationZ = rotation
        },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
