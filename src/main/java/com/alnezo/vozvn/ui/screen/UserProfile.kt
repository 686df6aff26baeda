/*
 * Shows a forum user's profile from the state exposed by UserProfileViewModel. On first entry it
 * hands the view model the profile link and asks it to load data, then picks a loading, success or
 * error view from the collected state. On success it asks the view model for dominant colors taken
 * from the banner or avatar and paints the page with a vertical gradient of them, or with a theme
 * gradient until at least two colors exist. The page shows the banner, the avatar or a letter
 * badge, the name, optional details, counters and action buttons, and every tap is passed to a
 * view model method. A back button sits above all of it in a shared Box.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil3.compose.SubcomposeAsyncImage
import coil3.request.ImageRequest
import com.alnezo.vozvn.R
import com.alnezo.vozvn.ui.common.BackButton
import com.alnezo.vozvn.ui.common.CustomButton
import com.alnezo.vozvn.ui.common.ErrorUI
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.common.UserProfileImage
import com.alnezo.vozvn.ui.common.UserProfileLetter
import com.alnezo.vozvn.viewmodels.UIUserProfileState
import com.alnezo.vozvn.viewmodels.UserProfileViewModel
import kotlinx.coroutines.launch

/**
 * Renders the profile for userProfileLink; the default sample link is used when no link is passed,
 * as in the preview below.
 */
@Composable
fun UserProfileScreen(navController: NavHostController, userProfileLink: String? = "/u/sampleuser.1000001/", viewModel: UserProfileViewModel = hiltViewModel()) {
    // Captured during composition because it is later used inside LaunchedEffect and by Coil's
    // ImageRequest.Builder, where LocalContext cannot be read.
    val context = LocalContext.current
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED. Reading
    // .value here makes the screen recompose on each new state, and the stable local lets the when
    // branches below smart-cast it.
    val userProfileDataState = viewModel.userProfileData.collectAsStateWithLifecycle()
    val userProfileData = userProfileDataState.value
    // Stays a State so that reading .value inside the Success branch subscribes that part of the
    // screen; it is null until colors have been loaded.
    val listColor = viewModel.dominantColors.collectAsStateWithLifecycle()
    // The Unit key makes this run once each time the screen enters composition. The view model can
    // outlive the composition, so the null check skips seeding and refetching when a URL is
    // already set.
    LaunchedEffect (Unit) {
        if (viewModel.getUserProfileURL() == null) {
            // The URL is set first because getDataUserProfile takes no argument, so the link has
            // to be in place before the fetch starts.
            viewModel.setUserProfileURL(userProfileLink)
            viewModel.getDataUserProfile()
        }
    }

    // Outer Box stacks the back button and the content; the content is drawn later, so only the
    // zIndex below keeps the button on top.
    Box {

        Box(
            modifier = Modifier
                .statusBarsPadding()
                .zIndex(1000f)
                .padding(start = 5.dp)
        ) {
            BackButton(navController)
        }

        // Exhaustive on the state type: the Success branch uses data, and the error branch shows
        // data as the message text.
        when (userProfileData) {
            is UIUserProfileState.Loading -> LoadingUI()
            is UIUserProfileState.Success -> {
                // The let block always runs on data. It returns a gradient only when at least two
                // colors are loaded, and otherwise null, which falls through to the theme gradient
                // from onSecondaryContainer to background.
                val brush = userProfileData.data.let {
                    // Keyed on the data object, so a new profile result starts it again. Color
                    // loading runs if there is a banner, or if there is an avatar and no colors
                    // yet. Example: banner null and userImage of length 0 or 1 skips the call and
                    // the theme gradient stays.
                    LaunchedEffect(it) {
                        if (userProfileData.data.userBannerURL != null || (userProfileData.data.userImage.length > 1 && listColor.value == null)) {
                            // The banner is preferred as the color source, and the avatar link is
                            // used only when bannerURL is null.
                            viewModel.loadDominantColors(
                                context = context,
                                bannerURL = userProfileData.data.userBannerURL
                                    ?: userProfileData.data.userImage
                            )
                        }
                    }

                    listColor.value?.let {
                        // A linear gradient without color stops needs at least two colors, so a
                        // one-color result is dropped to null and the fallback gradient is used.
                        val colors = if (it.size > 1) it else null
                        // Positional arguments are startY = 0.5 and endY = infinity, so the
                        // gradient runs from the top to the bottom edge of whatever area it fills.
                        colors?.let { Brush.verticalGradient(it, 0.5f, Float.POSITIVE_INFINITY) }
                    }
                } ?: Brush.verticalGradient(
                    listOf(
                        MaterialTheme.colorScheme.onSecondaryContainer,
                        MaterialTheme.colorScheme.background
                    )
                )
                Column(
                    modifier = Modifier
                        .background(brush = brush)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The top half of the screen holds the banner, with the header column laid
                    // over it in the same Box.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight(0.5f)
                            .fillMaxWidth(),
                    ) {

                        if (userProfileData.data.userBannerURL != null) {
                            // ContentScale.Fit keeps the banner's aspect ratio across the full
                            // width, so its height depends on the image.
                            SubcomposeAsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data(userProfileData.data.userBannerURL)
                                    .build(),
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // A banner tap hands its URL to viewModel.navigate, in the
                                        // same way an avatar tap hands over userImage.
                                        viewModel.navigate(
                                            navHostController = navController,
                                            url = userProfileData.data.userBannerURL
                                        )
                                    },
                                contentScale = ContentScale.Fit
                            )
                        }

                        // The header column fills the whole banner box and centers its contents.
                        // statusBarsPadding keeps the content below the status bar, and zIndex
                        // keeps it above the banner.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                                .padding(start = 5.dp, end = 5.dp)
                                .statusBarsPadding()
                                .zIndex(1000f),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The same length > 1 test as the color effect above decides between
                            // the avatar image and a letter badge.
                            if (userProfileData.data.userImage.length > 1)
                                UserProfileImage(
                                    modifier = Modifier.clickable { viewModel.navigate(navController, userProfileData.data.userImage) },
                                    imageLink = userProfileData.data.userImage,
                                    80.dp
                                )
                            else
                                UserProfileLetter(
                                    userProfileData.data.username[0].toString().uppercase(),
                                    80.dp,
                                    backgroundColor = Color(
                                        userProfileData.data.userNoImageBackground?.let {
                                            // Hex strings such as "#RRGGBB" are turned into an
                                            // ARGB Int for the Compose Color constructor. A null
                                            // value gives a white background, and a null letter
                                            // color gives black text; parseColor throws
                                            // IllegalArgumentException on a format it cannot read.
                                            android.graphics.Color.parseColor(it)
                                        } ?: android.graphics.Color.WHITE
                                    ),
                                    textColor = Color(
                                        userProfileData.data.userNoImageLetter?.let {
                                            android.graphics.Color.parseColor(it)
                                        } ?: android.graphics.Color.BLACK
                                    )
                                )

                            // The Stroke draw style draws the name as outlined glyphs 5 px wide.
                            // With a round join, the miter value has no effect.
                            Text(
                                text = userProfileData.data.username,
                                modifier = Modifier.fillMaxWidth(),
                                color = MaterialTheme.colorScheme.secondary,
                                textAlign = TextAlign.Center,
                                style = TextStyle(
                                    fontSize = 25.sp,
                                    drawStyle = Stroke(
                                        width = 5f,
                                        miter = 1f,
                                        join = StrokeJoin.Round
                                    )
                                )
                            )

                            // A 40% translucent panel behind the optional details keeps them apart
                            // from the banner or gradient behind.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 20.dp)
                                    .background(
                                        MaterialTheme.colorScheme.background.copy(
                                            alpha = 0.4f
                                        )
                                    ),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Each detail line is left out when its value is null. The date
                                // lines join a localized label and the value with ": ".
                                if (userProfileData.data.userTitle != null)
                                    Text(text = userProfileData.data.userTitle, modifier = Modifier
                                        .padding(horizontal = 10.dp))

                                if (userProfileData.data.userJoinedDate != null)
                                    Text(
                                        text = stringResource(R.string.joined) + ": " + userProfileData.data.userJoinedDate,
                                        modifier = Modifier
                                            .padding(horizontal = 10.dp)
                                    )

                                if (userProfileData.data.userLastSeen != null)
                                    Text(
                                        text = stringResource(R.string.last_seen) + ": " + userProfileData.data.userLastSeen,
                                        modifier = Modifier
                                            .padding(horizontal = 10.dp)
                                    )
                            }
                        }
                    }

                    // The counters row uses a lighter 15% translucent background. SpaceAround
                    // spreads the three columns evenly.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 5.dp)
                            .background(
                                MaterialTheme.colorScheme.background.copy(
                                    alpha = 0.15f
                                )
                            ),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The newline puts each count under its label, centered by
                        // TextAlign.Center.
                        Text(
                            text = "Messages\n${userProfileData.data.userMsgCount}",
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = "Reaction score\n${userProfileData.data.userReactionCount}",
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = "Points\n${userProfileData.data.userPointCount}",
                            textAlign = TextAlign.Center
                        )
                    }

                    // Copied into locals so the null checks below smart-cast them to Boolean; if
                    // either is null, the follow, ignore and message buttons are all hidden.
                    val userIsFollowed = userProfileData.data.follow
                    val userIsIgnored = userProfileData.data.ignore

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 15.dp, top = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        if (userIsFollowed != null && userIsIgnored != null) {
                            CustomButton(
                                modifier = Modifier.padding(end = 15.dp),
                                text = stringResource(if (userIsFollowed) R.string.follow else R.string.unfollow),
                                onclick = {
                                    viewModel.viewModelScope.launch {
                                        // Launched in viewModelScope rather than a composition
                                        // scope, so the call is not cancelled if the screen leaves
                                        // composition while it runs.
                                        viewModel.follow()
                                    }
                                }
                            )

                            CustomButton(
                                text = stringResource(if (userIsIgnored) R.string.ignore else R.string.unignore),
                                onclick = {
                                    viewModel.viewModelScope.launch {
                                        // Same pattern as follow: it runs in viewModelScope, and
                                        // the label changes only through new state.
                                        viewModel.ignore()
                                    }
                                }
                            )
                        }
                    }

                    // Uses the same condition as the follow and ignore row, so this button appears
                    // only when both flags are non-null.
                    if (userIsFollowed != null && userIsIgnored != null)
                        CustomButton(
                            modifier = Modifier.padding(start = 15.dp),
                            text = stringResource(R.string.sendDM),
                            onclick = {}
                        )

                    // The search actions use userID rather than the profile link; the button text
                    // appends the username to the localized label.
                    CustomButton(
                        modifier = Modifier.padding(start = 15.dp),
                        text = stringResource(R.string.find_all_content) + " " + userProfileData.data.username,
                        onclick = { viewModel.navigateFindAllContent(navController, userProfileData.data.userID) }
                    )

                    // Works like the content search above, but goes through navigateFindAllThread.
                    CustomButton(
                        modifier = Modifier.padding(start = 15.dp),
                        text = stringResource(R.string.find_all_threads) + " " + userProfileData.data.username,
                        onclick = { viewModel.navigateFindAllThread(navController, userProfileData.data.userID) }
                    )
                }
            }

            is UIUserProfileState.ErrorInfo -> ErrorUI(message = userProfileData.data)
        }
    }
}

/**
 * The preview calls the screen with a fresh nav controller and the default sample link.
 */
@Preview(showBackground = true)
@Composable
fun UserProfileScreenPreview() {
    UserProfileScreen(navController = rememberNavController())
}
