/*
 * Draws user avatars with Compose. One function loads a remote image through Coil, clips it to a
 * circle or to the theme's small shape, and shows a progress spinner until the image arrives.
 * Another draws a single uppercased letter centred in a circle, with a text size that scales with
 * the avatar. Two previews pass sample ReactionItemModel values to ReactionItem under VozVNTheme.
 * One puts a letter and colour strings where the image link would go; the other uses a real image
 * link.
 */
package com.alnezo.vozvn.ui.common

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.SubcomposeAsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.alnezo.vozvn.data.models.ReactionItemModel
import com.alnezo.vozvn.data.models.ReactionType
import com.alnezo.vozvn.ui.screen.ReactionItem
import com.alnezo.vozvn.ui.theme.VozVNTheme

/**
 * imageLink is passed unchanged as the request data, so any model Coil can load is accepted here,
 * not only URLs.
 */
@Composable
fun UserProfileImage(
    modifier: Modifier = Modifier,
    imageLink: String,
    size: Dp = 38.dp,
    scale: ContentScale = ContentScale.Crop,
    circle: Boolean = true,
) {
    // ImageRequest.Builder needs an Android Context, so it is read from the current composition.
    val context = LocalContext.current
    val request = ImageRequest.Builder(context)
        .data(imageLink)
        .crossfade(true)
        .build()
    // When circle is false the corner shape comes from MaterialTheme.shapes.small, so it follows
    // whatever the active theme defines.
    val shape = if (circle)
        CircleShape
    else
        MaterialTheme.shapes.small
    // The modifier fixes the size before clipping, so the shape is cut from a size-by-size square.
    // The loading slot shows the spinner only while the request is in flight, and no error slot is
    // supplied. A null contentDescription leaves the avatar without accessibility text.
    SubcomposeAsyncImage(
        model = request,
        contentDescription = null,
        modifier = modifier
            .background(Color.Transparent)
            .size(size)
            .clip(shape),
        loading = {
            CircularProgressIndicator()
        },
        contentScale = scale,
        filterQuality = FilterQuality.Low
    )
}

@SuppressLint("Unused")
@Composable
fun UserProfileLetter(
    letter: String,
    size: Dp = 38.dp,
    backgroundColor: Color = Color.Transparent,
    textColor: Color = MaterialTheme.colorScheme.primary
) {
    // The background is applied after the clip, so a non-transparent colour fills only the circle,
    // not the square corners.
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(backgroundColor)
    ) {
        // With the default 38.dp size the letter is 0.7 × 38 = 26.6 sp. For a 50.dp avatar it
        // would be 35 sp.
        Text(
            text = letter.uppercase(),
            modifier = Modifier
                .align(Alignment.Center),
            color = textColor,
            // Letter height follows the avatar size
            fontSize = (0.7f * size.value).sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@SuppressLint("Unused")
@Preview(name = "No image", showBackground = true)
@Composable
fun UserProfileLetterPreview() {
    // usernameImageLink holds a single letter plus colour strings here instead of a link, to show
    // the no-image case.
    val reactionModel = ReactionItemModel(
        userTitle = "HO HO HO HO",
        username = "Senior Msacasember",
        usernameLink = "https://forum.example/u/sample-member.1000000/",
        usernameImageLink = "H",
        backgroundImage = "#adebeb",
        colorText = "#2eb8b8",
        messages = "122",
        reactionScore = "123",
        points = "434",
        date = "Yesterday at 9:25 PM",
        type = ReactionType.Ung
    )
    VozVNTheme(dynamicColor = false) {
        ReactionItem(model = reactionModel)
    }
}

@SuppressLint("Unused")
@Preview(name = "User Letter Item", showBackground = true)
@Composable
fun ReactionItemPreview() {
    // backgroundImage and colorText are omitted, so they take ReactionItemModel's defaults while
    // usernameImageLink carries an actual image link.
    val reactionModel = ReactionItemModel(
        userTitle = "HO HO HO HO",
        username = "Senior Msacasember",
        usernameLink = "https://forum.example/u/sample-member.1000000/",
        usernameImageLink = "https://avatars.example/m/1000/1000000.jpg",
        messages = "122",
        reactionScore = "123",
        points = "434",
        date = "Yesterday at 9:25 PM",
        type = ReactionType.Ung
    )
    VozVNTheme(dynamicColor = false) {
        ReactionItem(model = reactionModel)
    }
}
