package com.alnezo.vozvn.ui.imageView

import androidx.compose.animation.core.FloatExponentialDecaySpec
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateDecay
import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

private const val MAX_SCALE = 5f
private const val BIG_SCALE = 3f

/**
 * Where the image sits in the viewer, in pixels of the viewer: its top-left corner and its size.
 * At the standard size the whole image fits the viewer, centred; zoomed in it can be dragged and
 * flung within the viewer's bounds.
 */
class ImageViewerState(private val onDismiss: () -> Unit = {}) {

    var currentOffsetXPixel by mutableFloatStateOf(0f)
        private set
    var currentOffsetYPixel by mutableFloatStateOf(0f)
        private set
    var currentWidthPixel by mutableFloatStateOf(0f)
        private set
    val currentHeightPixel: Float
        get() = if (imageAspectRatio > 0f) currentWidthPixel / imageAspectRatio else 0f

    private var layoutWidth by mutableFloatStateOf(0f)
    private var layoutHeight by mutableFloatStateOf(0f)
    private var aspectRatio by mutableFloatStateOf(1f)
    private val mutex = MutatorMutex()

    /** Width divided by height of the image; a new value puts the image back to standard. */
    var imageAspectRatio: Float
        get() = aspectRatio
        set(value) {
            if (value == aspectRatio) return
            aspectRatio = value
            resetToStandard()
        }

    private val standardWidth: Float
        get() = if (layoutWidth / layoutHeight > aspectRatio) layoutHeight * aspectRatio else layoutWidth

    /** True while the image is larger than its standard size. */
    val exceed: Boolean
        get() = currentWidthPixel > standardWidth + 0.5f

    /** True for an image that, at the viewer's width, is taller than the viewer. */
    val isBigVerticalImage: Boolean
        get() = layoutHeight > 0f && layoutWidth / aspectRatio > layoutHeight

    fun updateLayoutSize(size: Size) {
        layoutWidth = size.width
        layoutHeight = size.height
        resetToStandard()
    }

    fun startDismiss() {
        onDismiss()
    }

    suspend fun animateToStandard() {
        val width = standardWidth
        animateTo(width, (layoutWidth - width) / 2, (layoutHeight - width / aspectRatio) / 2)
    }

    /** Zooms in around [offset]: a long vertical image to the viewer's width, others threefold. */
    suspend fun animateToBig(offset: Offset) {
        if (currentWidthPixel <= 0f) return
        val width = if (isBigVerticalImage) layoutWidth else standardWidth * BIG_SCALE
        val factor = width / currentWidthPixel
        val x = offset.x - (offset.x - currentOffsetXPixel) * factor
        val y = offset.y - (offset.y - currentOffsetYPixel) * factor
        animateTo(width, clampX(x, width), clampY(y, width / aspectRatio))
    }

    fun drag(dragAmount: Offset) {
        currentOffsetXPixel = clampX(currentOffsetXPixel + dragAmount.x, currentWidthPixel)
        currentOffsetYPixel = clampY(currentOffsetYPixel + dragAmount.y, currentHeightPixel)
    }

    suspend fun dragStop(velocity: Velocity) {
        mutex.mutate {
            coroutineScope {
                launch {
                    animateDecay(currentOffsetXPixel, velocity.x, FloatExponentialDecaySpec()) { value, _ ->
                        currentOffsetXPixel = clampX(value, currentWidthPixel)
                    }
                }
                launch {
                    animateDecay(currentOffsetYPixel, velocity.y, FloatExponentialDecaySpec()) { value, _ ->
                        currentOffsetYPixel = clampY(value, currentHeightPixel)
                    }
                }
            }
        }
    }

    /** Scales by [zoom] around [centroid], between the standard size and five times it. */
    fun zoom(centroid: Offset, zoom: Float) {
        if (currentWidthPixel <= 0f) return
        val width = (currentWidthPixel * zoom).coerceIn(standardWidth, standardWidth * MAX_SCALE)
        val factor = width / currentWidthPixel
        val x = centroid.x - (centroid.x - currentOffsetXPixel) * factor
        val y = centroid.y - (centroid.y - currentOffsetYPixel) * factor
        currentWidthPixel = width
        currentOffsetXPixel = clampX(x, width)
        currentOffsetYPixel = clampY(y, width / aspectRatio)
    }

    private suspend fun animateTo(width: Float, x: Float, y: Float) {
        val startWidth = currentWidthPixel
        val startX = currentOffsetXPixel
        val startY = currentOffsetYPixel
        mutex.mutate {
            animate(0f, 1f) { fraction, _ ->
                currentWidthPixel = startWidth + (width - startWidth) * fraction
                currentOffsetXPixel = startX + (x - startX) * fraction
                currentOffsetYPixel = startY + (y - startY) * fraction
            }
        }
    }

    private fun resetToStandard() {
        if (layoutWidth <= 0f || layoutHeight <= 0f) return
        val width = standardWidth
        currentWidthPixel = width
        currentOffsetXPixel = (layoutWidth - width) / 2
        currentOffsetYPixel = (layoutHeight - width / aspectRatio) / 2
    }

    // A side smaller than the viewer stays centred; a larger one may not leave a gap at its edges.
    private fun clampX(x: Float, width: Float): Float =
        if (width <= layoutWidth) (layoutWidth - width) / 2 else x.coerceIn(layoutWidth - width, 0f)

    private fun clampY(y: Float, height: Float): Float =
        if (height <= layoutHeight) (layoutHeight - height) / 2 else y.coerceIn(layoutHeight - height, 0f)
}

@Composable
fun rememberImageViewerState(): ImageViewerState = remember { ImageViewerState() }
