/*
 * Lays out a zoomable, draggable viewer around one child whose position and size come from
 * ImageViewerState. The outer layout fills its incoming max constraints and measures the inner
 * container with unbounded constraints, so the container can grow past the viewport. The
 * container's offset, width and height are read from the state in pixels and converted to dp. Size
 * changes, taps, double taps, drags and zooms each call a state method, and suspending calls run
 * on a remembered coroutine scope.
 */
package com.alnezo.vozvn.ui.imageView

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.toSize
import kotlinx.coroutines.launch

// Unbounded constraints so the inner container can be measured at any size.
private val infinityConstraints = Constraints()

@Composable
fun ImageViewer(
    modifier: Modifier = Modifier,
    state: ImageViewerState = rememberImageViewerState(),
    content: @Composable () -> Unit
) {
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    // Holds the last size reported to the state; it starts null, so the first positioning always
    // triggers an update.
    val layoutSize = remember {
        mutableStateOf<Size?>(null)
    }
    val emptyContainerPolicy = remember {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // Unbounded measurement lets the container take the exact pixel width and height
                // set by its modifiers, even when it is larger than this layout; only the first
                // child is measured.
                val placeable = measurables.first().measure(infinityConstraints)
                return layout(constraints.maxWidth, constraints.maxHeight) {
                    placeable.placeRelative(0, 0)
                }
            }
        }
    }
    // Keyed on state, so a new state object gets a policy that writes into that object.
    val imageContainerPolicy = remember(state) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // More than one child throws during measurement instead of silently placing only
                // the first.
                if (measurables.size > 1) {
                    error("ImageViewer is only allowed to have one children!")
                }
                val measurable = measurables.first()
                val placeable = measurable.measure(constraints)
                // Both intrinsic queries pass 100 as the other dimension, and the ratio is width
                // over height; for example, 200 and 100 give an aspect ratio of 2.0.
                val minIntrinsicWidth = measurable.minIntrinsicWidth(100)
                val minIntrinsicHeight = measurable.minIntrinsicHeight(100)
                // Zero intrinsic sizes are skipped, so the division never runs on zero and the
                // previous ratio is kept.
                if (minIntrinsicWidth > 0 && minIntrinsicHeight > 0) {
                    state.imageAspectRatio = minIntrinsicWidth.toFloat() / minIntrinsicHeight
                }
                return layout(constraints.maxWidth, constraints.maxHeight) {
                    placeable.placeRelative(0, 0)
                }
            }
        }
    }
    Layout(
        modifier = modifier
            .onGloballyPositioned { layoutCoordinates ->
                val size = layoutCoordinates.size.toSize()
                // Comparing against the remembered size stops updateLayoutSize from running on
                // every repositioning that leaves the size unchanged.
                if (size != layoutSize.value) {
                    state.updateLayoutSize(size)
                    layoutSize.value = size
                }
            }
            .pointerInput(state) {
                detectTapGestures(onTap = {
                    state.startDismiss()
                }, onDoubleTap = { offset ->
                    if (state.exceed) {
                        coroutineScope.launch {
                            state.animateToStandard()
                        }
                    } else {
                        coroutineScope.launch {
                            state.animateToBig(offset)
                        }
                    }
                })
            }
            .draggableInfinity(state.exceed, state.isBigVerticalImage,
                onDrag = {
                    state.drag(it)
                }, onDragStopped = {
                    coroutineScope.launch {
                        // dragStop is called from a launched coroutine, so the gesture callback
                        // returns at once while the state finishes its work.
                        state.dragStop(it)
                    }
                })
            .pointerInput(state) {
                // Zoom input has its own pointerInput, separate from the tap and drag handlers,
                // and restarts when the state object changes.
                detectZoom { centroid, zoom ->
                    state.zoom(centroid, zoom)
                }
            },
        content = {
            Layout(
                modifier = Modifier
                    .offset(
                        x = state.currentOffsetXPixel.pxToDp(density),
                        y = state.currentOffsetYPixel.pxToDp(density)
                    )
                    .width(state.currentWidthPixel.pxToDp(density))
                    .height(state.currentHeightPixel.pxToDp(density)),
                measurePolicy = imageContainerPolicy,
                content = content
            )
        },
        measurePolicy = emptyContainerPolicy
    )
}

// Drag handling is only active while the image exceeds its standard size.
private fun Modifier.draggableInfinity(
    exceed: Boolean,
    isBigVerticalImage: Boolean,
    onDrag: (dragAmount: Offset) -> Unit,
    onDragStopped: (velocity: Velocity) -> Unit
): Modifier {
    // A new tracker is created on every call, which happens on each recomposition of ImageViewer.
    // Both drag end and drag cancel report its velocity.
    val tracker = VelocityTracker()
    // The keys restart the gesture block when exceed or isBigVerticalImage changes. While exceed
    // is false, no detector is installed and drags are not consumed. The drag handling is placed
    // ahead of the receiver's chain through then(this).
    val dragModifier = Modifier.pointerInput(exceed, isBigVerticalImage) {
        if (exceed) {
            detectDragGestures(
                onDragEnd = {
                    onDragStopped(tracker.calculateVelocity())
                },
                onDragCancel = {
                    onDragStopped(tracker.calculateVelocity())
                }) { change, dragAmount ->
                tracker.addPointerInputChange(change)
                onDrag(dragAmount)
            }
        }
    }.then(this)
    return dragModifier
}

/**
 * Converts pixels using the given density; for example, 300 px at density 2 gives 150 dp.
 */
private fun Float.pxToDp(density: Density): Dp {
    return with(density) { this@pxToDp.toDp() }
}
