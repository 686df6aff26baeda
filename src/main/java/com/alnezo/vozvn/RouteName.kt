/*
 * Fixed set of route names; declaration order fixes each constant's ordinal, so reordering changes
 * ordinal values.
 */
package com.alnezo.vozvn

enum class RouteName {
    Start,
    Thread,
    Content,
    Settings,
    EmojiScreen,
    History,
    Login,
    ProfileUser,
    ReactionScreen,
    PostArticle,
    ImageViewScreen,
    LoggedUserSetting,
    InboxScreen,
    NotificationScreen,
    SearchScreen,
    DebugReactionScreen,
    DebugProfileUser,
}
