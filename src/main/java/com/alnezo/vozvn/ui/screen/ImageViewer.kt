/*
 * A full-screen image viewer: a swipeable pager when a non-empty image list is given, otherwise a
 * single image from imageUrl, with a back button and a save button drawn on top. Each image is
 * drawn by ImageTransformer or by ZoomableImage, chosen from viewmodel.imageGesture.
 * ImageTransformer sends pinch, pan and rotation deltas to the view model and animates toward the
 * imageState it collects back. Every pager page reads that one shared imageState, and page swiping
 * is turned off whenever its scale is not exactly 1f. ZoomableImage instead keeps its zoom in a
 * state remembered inside ImageViewer.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateOffsetAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import com.alnezo.vozvn.R
import com.alnezo.vozvn.ui.common.BackButton
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.imageView.ImageViewer
import com.alnezo.vozvn.ui.imageView.rememberImageViewerState
import com.alnezo.vozvn.util.ImageGesture
import com.alnezo.vozvn.viewmodels.ImageViewerViewmodel

/**
 * A non-empty imageList always takes priority over imageUrl, both for display and for saving, and
 * a null initialPage starts at page 0.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ImageViewerScreen(
    navHostController: NavHostController,
    imageList: List<String>?,
    initialPage: Int?,
    imageUrl: String?,
    viewmodel: ImageViewerViewmodel = hiltViewModel()
) {
    val imageState by viewmodel.imageState.collectAsState()
    // For example, three images and initialPage 2 open the pager on the last image.
    val pagerState = rememberPagerState(
        initialPage = initialPage ?: 0,
        pageCount = {
            //if imageList is null, pageCount is 0
            imageList?.size ?: 0
        }
    )
    val context = LocalContext.current
    Box (modifier = Modifier){
        // The zIndex keeps the button row above the pager or image, which is declared later in the
        // same Box and would otherwise be drawn over it; statusBarsPadding keeps the buttons clear
        // of the status bar.
        Box(modifier = Modifier.statusBarsPadding().zIndex(1000f)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                BackButton(navHostController = navHostController)
                IconButton(
                    onClick = {
                        if (imageList != null && imageList.isNotEmpty()) {
                            // The page index is read when the button is clicked, so the image
                            // currently on screen is the one saved.
                            viewmodel.saveCachedImage(context,imageList[pagerState.currentPage])
                        } else {
                            // This branch runs when the list is null or empty, matching the
                            // single-image branch below.
                            viewmodel.saveCachedImage(context,imageUrl.toString())
                        }
                    },
                    content = { Icon(painter = painterResource(R.drawable.save), contentDescription = "save") }
                )

            }

        }

        if (imageList != null && imageList.isNotEmpty()) {
            // Swiping is allowed only at scale 1f, so a horizontal drag on a zoomed image pans it
            // instead of turning the page.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                userScrollEnabled = imageState.scale == 1f
            ) { page ->
                if (viewmodel.imageGesture == ImageGesture.mode1)
                    ImageTransformer(
                        imageList[page],
                        viewmodel,
                        imageState,
                    )
                else
                    ZoomableImage(imageList[page])

            }
        } else {
            // Without a list, the same gesture mode choice applies to the single imageUrl.
            if (viewmodel.imageGesture == ImageGesture.mode1)
                ImageTransformer(
                    imageUrl,
                    viewmodel,
                    imageState,
                )
            else
                ZoomableImage(imageUrl)

        }


    }
}

/**
 * Each Image item will be loaded by this function
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable

fun ImageTransformer(
    imageUrl: String?,
    viewmodel: ImageViewerViewmodel,
    imageState: ImageViewerViewmodel.ImageState,
    modifier:  Modifier = Modifier
){
    // The layout constraints of this box are passed along with every gesture delta to
    // updateTransformations.
    BoxWithConstraints(
        // full screen draggable area
        modifier = modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // A damping ratio of 0.75 gives a slight overshoot and a stiffness of 1500 settles
        // quickly; the offset animation below builds the same spring because animSpec is typed for
        // Float.
        val animSpec = remember { spring<Float>(dampingRatio = 0.75f, stiffness = 1500f) }
        val animatedScale by animateFloatAsState(targetValue = imageState.scale, animSpec)
        val animatedRotation by animateFloatAsState(targetValue = imageState.rotation, animSpec)
        val animatedOffset by animateOffsetAsState(
            targetValue = imageState.offset,
            animationSpec = spring(dampingRatio = 0.75f, stiffness = 1500f)
        )
        // Compose reports deltas since the last event: zoomChange is a factor (1.1 means 10%
        // larger), panChange is in pixels and rotationChange is in degrees, and the view model
        // turns these into the new imageState.
        val transformableState = rememberTransformableState { zoomChange, panChange, rotationChange ->
            viewmodel.updateTransformations(
                zoomChange,
                panChange,
                rotationChange,
                constraints
            )
        }
        val context = LocalContext.current
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .build()
        // canPan blocks panning at scale 1f so that plain drags reach the pager; with
        // lockRotationOnZoomPan, a gesture that starts as zoom or pan does not also rotate.
        SubcomposeAsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .align(
                    Alignment.Center
                )
                // image offset, scale and rotation
                .graphicsLayer(
                    scaleX = animatedScale,
                    scaleY = animatedScale,
                    translationX = animatedOffset.x,
                    translationY = animatedOffset.y,
                    rotationZ = animatedRotation
                )
                .transformable(state = transformableState,
                    canPan = { _: Offset -> imageState.scale != 1f },
                    lockRotationOnZoomPan =  true,
                    enabled = true)
                .pointerInput(Unit) {
                    // Because the pointerInput key is Unit, this check runs once when the block
                    // starts and is not repeated if imageGesture changes later.
                    if (viewmodel.imageGesture == ImageGesture.mode1) {//only reset the image when the gesture is mode1
                        awaitPointerEventScope {
                            while (true) {
                                val event = awaitPointerEvent()
                                // Any event with no unconsumed pressed pointer, such as lifting
                                // the last finger, calls resetState, and the springs then animate
                                // the image back.
                                if (event.changes.any { !it.isConsumed && it.pressed })
                                    continue // keep the state while a pointer is still pressed
                                viewmodel.resetState()
                            }
                        }
                    }
                },
            loading = { LoadingUI() },
            contentScale = ContentScale.FillWidth
        )
    }

}

@Composable
fun ZoomableImage(imageUrl:String?){
    // This state is remembered by each ZoomableImage call, so every page keeps its own zoom,
    // separate from the view model's imageState.
    val state = rememberImageViewerState()
    val context = LocalContext.current
    val request = ImageRequest.Builder(context)
        .data(imageUrl)
        .build()
    // The one painter serves both the loading check and the Image, so the image is requested only
    // once.
    val painter = rememberAsyncImagePainter(request)
    val currentState by painter.state.collectAsState()
    val isLoading = currentState is AsyncImagePainter.State.Loading

    // The spinner shows only while Coil reports Loading and goes away on success or error.
    if (currentState is AsyncImagePainter.State.Loading) {
        LoadingUI()
    }
    ImageViewer(
        state = state,
        modifier = Modifier
            .fillMaxSize()
    ){
        // FillBounds stretches the painter to the full bounds ImageViewer gives it.
        Image(
            painter = painter,
            contentDescription = "Sample Image",
            contentScale = ContentScale.FillBounds
        )
    }
}


/**
 * With a null list, this preview shows the single-image branch.
 */
@Preview
@Composable
fun ImageViewerScreenPreview(){
    ImageViewerScreen(navHostController = rememberNavController(), imageList = null,initialPage = 0,imageUrl = "https://example.com/image.jpg")
}
