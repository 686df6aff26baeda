/*
 * Holds the state for a user profile screen. A URL set through setUserProfileURL drives
 * getDataUserProfile, follow and ignore, so it must be set before any of them. Profile data flows
 * from crawlDataSource into userProfileData as Loading, Success or ErrorInfo, and follow or ignore
 * responses patch the Success value. A banner image is decoded with Coil and reduced to a shuffled
 * list of Compose colors in dominantColors. The navigate methods serialize a screen object to
 * JSON, encode it through crawlDataSource and append it to a route.
 */
package com.alnezo.vozvn.viewmodels

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.alnezo.vozvn.ImageViewerScreenObject
import com.alnezo.vozvn.SearchScreenObjectJson
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.toBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class UserProfileViewModel @Inject constructor(
    val crawlDataSource: CrawlDataSource,
    val appBarViewModel: AppBarViewModel
): ViewModel() {
    /**
     * Null until setUserProfileURL is called. While it is null, getDataUserProfile reports
     * ErrorInfo, and follow and ignore return without a request.
     */
    private var _userProfileURL: String? = null
    /**
     * Starts as Loading and becomes Success or ErrorInfo once getDataUserProfile finishes; follow
     * and ignore only replace a Success value.
     */
    private val _userProfileData = MutableStateFlow<UIUserProfileState>(UIUserProfileState.Loading)
    val userProfileData get() = _userProfileData
    /**
     * Null until a banner loads successfully; a failed load keeps the previous list.
     */
    private val _dominantColors = MutableStateFlow<List<Color>?>(null)
    val dominantColors: StateFlow<List<Color>?> = _dominantColors.asStateFlow()

    fun setUserProfileURL(url: String?) {
        _userProfileURL = url
    }

    fun getUserProfileURL(): String? {
        return _userProfileURL
    }

    fun getDataUserProfile() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A null URL throws IllegalArgumentException here, which is caught below, so the
                // state becomes ErrorInfo with "URL error".
                require(_userProfileURL != null) { "URL error" }
                _userProfileData.value = UIUserProfileState.Success(
                    crawlDataSource.getUserProfileTooltip(_userProfileURL!!)
                )
            } catch (e: Exception) {
                // When the exception has no message, toString turns the null into the text "null".
                _userProfileData.value = UIUserProfileState.ErrorInfo(e.message.toString())
            }
        }
    }

    fun loadDominantColors(context: Context, bannerURL: String) {
        viewModelScope.launch {
            val loader = ImageLoader.Builder(context).build()
            val request = ImageRequest.Builder(context)
                .data(bannerURL)
                .allowHardware(false)
                .build()

            val result = loader.execute(request)
            if (result is SuccessResult) {
                val bitmap = result.image.toBitmap()

                val colors = crawlDataSource.extractDominantColor(bitmap)
                _dominantColors.value = colors.map { color ->
                    val hexColor = Integer.toHexString(color)
                    val formattedHex = hexColor.padStart(6, '0')
                    Color(
                        android.graphics.Color.parseColor("#$formattedHex")
                    )
                }.shuffled()

            } else {
                printLog("Image load failed: $result")
            }
        }
    }

    fun navigate(
        navHostController: NavHostController,
        url: String
    ) {
        val imageScreenObject = ImageViewerScreenObject(
            singleImg = url
        )
        val jsonScreenObject = Json.encodeToString<ImageViewerScreenObject>(
            imageScreenObject
        )
        navHostController.navigate(
            "ImageViewScreen/" + stringEncode(jsonScreenObject)
        )
    }

    fun navigateFindAllContent(
        navHostController: NavHostController,
        userID: String?
    ) {
        // A null userID does nothing and no navigation happens.
        userID?.let {
            val searchScreenObject = SearchScreenObjectJson(
                "/search/member?user_id="+userID
            )

            navHostController.navigate(
                "SearchScreen/" + stringEncode(
                    Json.encodeToString<SearchScreenObjectJson>(searchScreenObject)
                )
            )
        }
    }

    fun navigateFindAllThread(
        navHostController: NavHostController,
        userID: String?
    ) {
        userID?.let {
            val searchScreenObject = SearchScreenObjectJson(
                "/search/member?user_id=$userID&content=thread"
            )

            navHostController.navigate(
                "SearchScreen/" + stringEncode(
                    Json.encodeToString(searchScreenObject)
                )
            )
        }
    }

    /**
     * Only acts on a Success state. A null argument keeps the current flag. Otherwise the flag is
     * true only when the response equals "Follow" or "Ignore", ignoring case, so "follow" gives
     * true and "Unfollow" gives false.
     */
    private fun updateFollowAndIgnore(follow: String?, ignore: String?) {
        (_userProfileData.value as? UIUserProfileState.Success)?.let { state ->
            _userProfileData.value = UIUserProfileState.Success(
                state.data.copy(
                    follow = follow?.equals("Follow", ignoreCase = true)
                        ?: state.data.follow,
                    ignore = ignore?.equals("Ignore", ignoreCase = true)
                        ?: state.data.ignore
                )
            )
        }
    }

    /**
     * Suspends in the caller's scope and returns without a request when no profile URL is set.
     */
    suspend fun follow() {
        val followURL = _userProfileURL?.let {
            "$it/follow?_xfWithData=1&_xfResponseType=json"
        } ?: return
        val followStr = crawlDataSource.requestFollowOrIgnoreUser(followURL)
        updateFollowAndIgnore(followStr, null)
    }

    suspend fun ignore() {
        val ignoreURL =  _userProfileURL?.let {
            "$it/ignore?_xfWithData=1&_xfResponseType=json"
        } ?: return
        val ignoreStr = crawlDataSource.requestFollowOrIgnoreUser(ignoreURL)
        updateFollowAndIgnore(null, ignoreStr)
    }

    private fun stringEncode(url: String): String {
        return crawlDataSource.getEncodeString(url)
    }
}
