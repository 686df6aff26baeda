/*
 * Builds the app's only navigation graph in Compose. One NavController is created here and handed
 * to every screen, and screens navigate by route strings such as "Thread/{subLink}". Routes with a
 * path argument read it from the back stack entry's Bundle and pass it to the screen, though some
 * declare an argument but give the screen only the controller. Shared spring-driven slide-and-fade
 * transitions apply to every destination unless a route overrides them, as the image viewer does
 * with a zoom entrance. Several argument-free routes feed their screens fixed values.
 */
package com.alnezo.vozvn

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.alnezo.vozvn.ui.screen.ContentWebView
import com.alnezo.vozvn.ui.screen.HistoryScreen
import com.alnezo.vozvn.ui.screen.ImageViewerScreen
import com.alnezo.vozvn.ui.screen.InboxScreen
import com.alnezo.vozvn.ui.screen.ListForum
import com.alnezo.vozvn.ui.screen.LoginScreen
import com.alnezo.vozvn.ui.screen.NotificationScreen
import com.alnezo.vozvn.ui.screen.PostArticleScreen
import com.alnezo.vozvn.ui.screen.ReactionListScreen
import com.alnezo.vozvn.ui.screen.SearchScreen
import com.alnezo.vozvn.ui.screen.UserProfileScreen
import com.alnezo.vozvn.ui.screen.ListThread
import com.alnezo.vozvn.ui.screen.loggedUserSetting.LoggedSetting
import com.alnezo.vozvn.ui.screen.settings.EmojiScreen
import com.alnezo.vozvn.ui.screen.settings.SettingsScreen
import kotlinx.serialization.json.Json

@Composable
fun NavHostScreen() {
    // rememberNavController keeps the same controller across recompositions, so every destination
    // below shares one back stack.
    val navController = rememberNavController()

    // The lambda's `it` is the full width in pixels, so the new screen starts fully off the right
    // edge and slides in while fading in. For example, on a 1080px-wide screen it starts at
    // x=1080. A dampingRatio of 0.8 gives only slight overshoot.
    val globalEnterTransition = { slideInHorizontally(
        animationSpec = spring(dampingRatio = 0.8f,stiffness = 300f)

    ){it} + fadeIn(animationSpec = spring(dampingRatio = 0.8f,stiffness = 300f)) }
    // The outgoing screen moves left by only a third of its width (-360px on a 1080px screen), so
    // it lags behind the incoming full-width slide.
    val globalExitTransition = { slideOutHorizontally(
        animationSpec = spring(dampingRatio = 0.8f,stiffness = 300f)
    ){-it/3} + fadeOut(animationSpec = spring(dampingRatio = 0.8f,stiffness = 300f)) }
    // On back navigation the revealed screen returns from the same -width/3 offset it exited to,
    // mirroring globalExitTransition.
    val globalPopEnterTransition = { slideInHorizontally(
        animationSpec = spring(dampingRatio = 0.8f,stiffness = 300f)

    ){-it/3} + fadeIn(animationSpec = spring(dampingRatio = 0.8f,stiffness = 300f)) }
    // On back navigation the popped screen leaves to the right by its full width, reversing
    // globalEnterTransition.
    val globalPopExitTransition = { slideOutHorizontally(
        animationSpec = spring(dampingRatio = 0.8f,stiffness = 300f)
    ){it} + fadeOut(animationSpec = spring(dampingRatio = 0.8f,stiffness = 300f)) }
    // Only the image viewer route uses this. It grows from 80% scale on a bouncier spring (damping
    // 0.6) while fading in over 300 ms.
    val popUpEnterTransition = {
        // Hiệu ứng Zoom (Thu phóng)
        scaleIn(
            initialScale = 0.8f,
            animationSpec = spring(
                dampingRatio = 0.6f,
                stiffness = 400f
            )
        ) +

                // Hiệu ứng Hiện rõ (Fade)
                fadeIn(
                    animationSpec = tween(300, easing = FastOutSlowInEasing)
                )
    }

    // The transition values are wrapped in new lambdas because NavHost expects lambdas with an
    // AnimatedContentTransitionScope receiver. "Start" must match a registered route, or building
    // the graph fails.
    NavHost(
        navController = navController,
        enterTransition = {globalEnterTransition.invoke()},
        exitTransition = {globalExitTransition.invoke()},
        popEnterTransition = {globalPopEnterTransition.invoke()},
        popExitTransition = {globalPopExitTransition.invoke()},
        startDestination = "Start"
    )

    {
        composable("Start") { ListForum(navController) }
        // A subLink containing "/" will not match this single path segment unless the caller
        // encodes it.
        composable("Thread/{subLink}",
            arguments = listOf(
                navArgument("subLink") { type = NavType.StringType }
            ))
        { backStackEntry ->
            val subLink = checkNotNull(
                requireNotNull(backStackEntry.arguments).getString("subLink")
            ) { "Missing SubLink" }
            // requireNotNull throws IllegalArgumentException when there is no Bundle. checkNotNull
            // throws IllegalStateException("Missing SubLink") when the key is absent.
            ListThread(navController, subLink)
        }
        // The contentObject argument is declared, but ContentWebView receives only the controller.
        composable(
            "Content/{contentObject}",
            arguments = listOf(navArgument("contentObject") { type = NavType.StringType })
        ) {
            ContentWebView(
                navController
            )
        }
        composable("Login") { LoginScreen(navController = navController) }
        // Without the argument, HistoryScreen falls back to its own default for
        // appbarPosition.
        composable("History") {
            HistoryScreen(
                navController = navController

            )
        }
        composable(
            "History/{isAppbarPositionTop}",
            arguments = listOf(navArgument("isAppbarPositionTop") { type = NavType.BoolType })
        ) { backStackEntry ->
            val args = requireNotNull(backStackEntry.arguments)
            // getBoolean returns false when the key is absent. The route segment must parse as a
            // boolean to match BoolType.
            val isAppBarTop = args.getBoolean("isAppbarPositionTop")
            HistoryScreen(navController = navController, appbarPosition = isAppBarTop)
        }
        composable("Settings") {
            SettingsScreen(navController)

        }
        composable("EmojiScreen") {
            EmojiScreen(navController)
        }
        composable("LoggedUserSetting") {
            LoggedSetting(navController = navController)
        }
        composable(
            "ProfileUser/{userProfileLink}",
            arguments = listOf(navArgument("userProfileLink") { type = NavType.StringType })
        ) { backStackEntry ->
            val userProfileLink =
                checkNotNull(requireNotNull(backStackEntry.arguments).getString("userProfileLink")) { "Missing Profile Link URL" }
            // Fails in the same two ways as the Thread route when the link is missing.
            UserProfileScreen(navController, userProfileLink)
        }
        composable(
            "ReactionScreen/{reactionLink}",
            arguments = listOf(navArgument("reactionLink") { type = NavType.StringType })
        ) { backStackEntry ->
            val reactionLink =
                checkNotNull(requireNotNull(backStackEntry.arguments).getString("reactionLink")) { "Missing Reaction Link URL" }
            ReactionListScreen(navController, reactionLink)

        }
        // requireNotNull only checks that a Bundle exists. The JSON string itself is not passed to
        // PostArticleScreen.
        composable(
            "PostArticle/{postObjectJsonData}",
            arguments = listOf(navArgument("postObjectJsonData") { type = NavType.StringType }),

        ) { backStackEntry ->
            requireNotNull(backStackEntry.arguments)
            PostArticleScreen(navController)
        }

        composable(
            "SearchScreen/{searchScreenObject}",
            arguments = listOf(navArgument("searchScreenObject") { type = NavType.StringType }),

        ) {
            // This route and the plain "SearchScreen" route below both render the same screen, so
            // navigating works with or without an argument.
            SearchScreen(navController)
        }

        composable("SearchScreen") {
            SearchScreen(navController)
        }

        // Only enter and popEnter are overridden with the zoom. The exit transitions reuse the
        // global ones.
        composable(
            "ImageViewScreen/{imageData}",
            arguments = listOf(
                navArgument("imageData") { type = NavType.StringType }
            ),
            enterTransition = {popUpEnterTransition()},
            exitTransition = {globalExitTransition.invoke()},
            popEnterTransition = {popUpEnterTransition()},
            popExitTransition = { globalPopExitTransition.invoke() }
        )
        { backStackEntry ->
            val argument = backStackEntry.arguments
            // A missing Bundle or key makes json null, so the viewer receives all nulls instead of
            // throwing.
            val json = argument?.getString("imageData")
            val imageObject = json?.let {
                // Malformed JSON makes decodeFromString throw a SerializationException, which is
                // not caught here.
                Json.decodeFromString<ImageViewerScreenObject>(it)
            }
            val imageList = imageObject?.listImg
            val singleImg = imageObject?.singleImg
            val onClickIdListIMG = imageObject?.onClickIdListIMG
            ImageViewerScreen(navController, imageList, onClickIdListIMG, singleImg)
        }

        composable("ImageViewScreen") {
            val imageUrls = listOf(
                "https://images.example/avatars/sample-avatar.jpg",
                "https://world-schools.com/wp-content/uploads/2023/01/IMG-Academy-cover-WS.webp",
                "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcR6cE3pnoZ0vWl07fuCkn_a4MlHwRCJzdfeVQ&s"

            )
            // Index 2 selects the third URL in imageUrls as the initially selected image, and no
            // single image is given.
            ImageViewerScreen(navController, imageUrls, 2, null)

        }

        composable("InboxScreen") {
            InboxScreen(navController)
        }
        composable("NotificationScreen") {
            NotificationScreen(navController)
        }
        composable("PostArticle") {
            PostArticleScreen(navController)
        }
        composable("DebugReactionScreen") {
            // An empty reaction link is passed here.
            ReactionListScreen(navController, "")
        }
        composable("DebugProfileUser") {
            // No profile link is passed, so UserProfileScreen uses its own default.
            UserProfileScreen(navController)
        }
        composable("Content") {
            ContentWebView(navController)
        }
        composable("Thread") {
            // The fixed subLink "debug" is passed instead of a route argument.
            ListThread(navController, "debug")
        }
    }

}
