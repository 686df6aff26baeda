/*
 * Holds one forum member's profile as display-ready strings, with counts kept as text, plus two
 * mutable nullable follow and ignore flags. The companion builds two fixed sample profiles, one
 * without an avatar image and one with image and banner URLs.
 */
package com.alnezo.vozvn.data.models

/**
 * userID is the only field with a default (null), so callers may omit it; follow and ignore are
 * var, so a holder can change them without copying.
 */
data class UserProfileModel(
    val username: String,
    val userTitle: String?,
    val userJoinedDate: String?,
    val userLastSeen: String?,
    val userBannerURL: String?,
    val userMsgCount: String,
    val userReactionCount: String,
    val userPointCount: String,
    val userImage: String,
    val userNoImageBackground: String?,
    val userNoImageLetter: String?,
    val userID: String? = null,
    var follow: Boolean?,
    var ignore: Boolean?
) {
    companion object {
        /**
         * Without an avatar, userImage holds a single letter and the two colour fields hold hex
         * strings; follow and ignore stay null.
         */
        fun getFakeUserProfileNoImage(): UserProfileModel {
            return UserProfileModel(
                username = "Người dùng mẫu",
                userTitle = "Junior Member",
                userJoinedDate = "Aug 9, 2021",
                userLastSeen = "Yesterday at 12:00 AM",
                userBannerURL = null,
                userMsgCount = "0",
                userReactionCount = "0",
                userPointCount = "0",
                userImage = "C",
                userNoImageBackground = "#cc3333",
                userNoImageLetter = "#f0c2c2",
                userID = "1755445",
                follow = null,
                ignore = null
            )
        }

        /**
         * With an avatar, userImage and userBannerURL are URLs, the colour fields are null and
         * both flags are true; the userID matches the other sample.
         */
        fun getFakeUserProfileImage(): UserProfileModel {
            return UserProfileModel(
                username = "sampleuser42",
                userTitle = "Senior Member",
                userJoinedDate = "Jun 5, 2012",
                userLastSeen = "A moment ago · Viewing member profile sampleuser42",
                userBannerURL = "https://data.forum.example/profile_banners/l/1000/1000001.jpg?1600000000",
                userMsgCount = "164",
                userReactionCount = "93",
                userPointCount = "28",
                userImage = "https://data.forum.example/avatars/l/1000/1000001.jpg?1600000000",
                userNoImageBackground = null,
                userNoImageLetter = null,
                userID = "1755445",
                follow = true,
                ignore = true
            )
        }
    }
}
