/*
 * Supplies a ready-made icon slot that draws the video drawable, labelled "Embed Youtube Video"
 * for accessibility services.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.alnezo.vozvn.R

internal val EmbedYoutubeVideoIcon: @Composable () -> Unit = {
    Icon(painter =  painterResource(id = R.drawable.baseline_video_yt_24), contentDescription =  "Embed Youtube Video")
}
