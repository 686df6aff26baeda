/*
 * Gathers shared keys and values in one object: preference keys, database and table names, site
 * paths, cookie names and HTML snippets for web views. Most members are compile-time constants, so
 * they are inlined wherever they are used. FEEDBACK_URL, UPDATE_URL and BASE_URL are getters
 * instead, so the system property is read again on every access, and a value set after startup
 * takes effect on the next read.
 */
package com.alnezo.vozvn.util

object CONSTANT {
    const val LANGUAGE_PREF = "language"

    const val STICKY_ICON = "\uD83D\uDCCC "
    const val LOCK_ICON = "\uD83D\uDD12 "
    const val DEEP_LINK_RECEIVED = "deep_link_received"
    const val IMAGE_GESTURE = "IMAGE_GESTURE"
    /**
     * The value ends with "?", so a query string can be appended straight after it.
     */
    const val ROUTE_SEARCH = "/search/search?"
    const val SHARE_REPLY = "PLS_OPEN_SHAREPOST_4_THIS_REPLY"
    const val DIR_DEFAULT_VOZ_EMOJI = "default_emoji/emoji_voz.json"
    const val POST_REACTION = "PLS_REACTION"
    const val POST_REACTION_ID = "PLS_POST_REACTION_4_REACTION"
    const val USER_PROFILE = "PLS_OPEN_USERPROFILE_4_USERNAME"
    const val REPLY_THIS_POST = "PLS_OPEN_POSTREPLY_4_REPLY"
    const val EDIT_MY_POST= "PLS_OPEN_EDIT_4_THIS"
    const val AVATAR_IMAGE = "PLS_OPEN_IMAGEVIEWER_4_AVATAR"
    /**
     * ALERT_ALL and ALERT_UNREAD differ only in the show_only value.
     */
    const val ALERT_ALL = "/account/alerts?show_only=all"
    const val ALERT_UNREAD = "/account/alerts?show_only=unread"
    /**
     * Asks for a JSON response and carries confirm=1 in the query, unlike the two alert list paths
     * above.
     */
    const val ALERT_MARK_READ = "/account/alerts/mark-read?_xfResponseType=json&confirm=1"
    const val DIRECT_MESSAGE = "/direct-messages/"

    const val DB_NAME = "VOZ_db"

    /**
     * The three table names share the database named by DB_NAME.
     */
    const val TB_EMOJI_SOURCE = "EMOJI_HEADER"
    const val TB_EMOJI_LIST = "EMOJI_BODY"
    const val TB_HISTORY = "HISTORY"

    const val TB_LOGIN = "LOGIN"
    const val CURRENT_USER_LOGIN = "CUL"

    //google login
    const val GGLogin = "google_login"
    const val GGusername = "gg_username"
    const val GGNotificationCount = "notification_count"
    const val GGInboxCount = "inbox_count"


    const val IMAGE_VIEWER = "js-lbImage"
    const val DEVICE_NAME = "deviceName"


    //setting

    //dark mode
    const val DARK_MODE_PREF = "darkMode"
    const val AUTO_HIDE_APPBAR = "hideappbar"
    const val SEND_WITH_SIGNATURE = "sendWithSignature"
    /**
     * The key name says "top", matching AppbarPosition, where only top carries data = true.
     */
    const val APPBAR_POSITION = "isAppbarPositionTop"


    //check debug version
    const val DEBUG_DEV = false
    // group name for setting:
    const val SETTING_PREFERENCES = "SettingsPreferences"


    // address WEBSITE

    /**
     * The addresses below read a JVM system property when it is set (vozvn.feedback_url,
     * vozvn.update_url, vozvn.base_url) and keep the given address otherwise.
     */
    val FEEDBACK_URL: String
        get() = System.getProperty("vozvn.feedback_url")
            ?: "https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/formResponse"

    val UPDATE_URL: String
        get() = System.getProperty("vozvn.update_url")
            ?: "https://appintro.example/web_voz_intro/data/version.json"

    const val LOGIN_URL = "/login"
    const val GOOGLE_LOGIN_URL = "/register/connected-accounts/google/?setup=1"
    const val TWO_STEP_URL = "/two-step"
    const val WEBSITE_REPLACE = "vozvn.com/"
    const val WEBSITE_REPLACE_TO = "appintro.example/"
    /**
     * Built by string template from WEBSITE_REPLACE_TO, so changing that constant changes this one
     * too; the result keeps its trailing slash.
     */
    const val WEBSITE = "https://$WEBSITE_REPLACE_TO"

    /**
     * The fallback has no trailing slash, while LOGIN_URL, ALERT_ALL and the other paths begin
     * with one, so plain concatenation gives a single slash between them.
     */
    val BASE_URL: String get() = System.getProperty("vozvn.base_url") ?: "https://voz.vn"

    // Web view
    const val JS_SCRIPT = "<script src=\"file:///android_asset/css/script.txt\"></script>"
    const val CSS_WEB: String = "<link rel=\"stylesheet\" href=\"file:///android_asset/css/style.css\" />"


    // xFort

    const val CSession = "xf_session"
    /**
     * CCSRF, CUser and CTrust, together with CSession above, are cookie names that share the xf_
     * prefix.
     */
    const val CCSRF = "xf_csrf"
    const val CUser = "xf_user"
    const val CTrust = "xf_tfa_trust"
    const val ADD_REPLY = "add-reply"


    // folder

    const val SAVE_FILE_DIR = "savedir"

}
