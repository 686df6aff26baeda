/*
 * Declares the suspending operations for reading and posting forum data: login steps,
 * notifications, threads, search, profiles, reactions, quotes, replies and feedback. Most take a
 * URL string and return a parsed model, a raw string, or a tuple pairing a status with a result.
 * Only getEncodeString does not suspend.
 */
package com.alnezo.vozvn.data.repositories

import com.alnezo.vozvn.data.db.LoginDaoModel
import com.alnezo.vozvn.data.models.ContentModel
import com.alnezo.vozvn.data.models.ForumsGroupModels
import com.alnezo.vozvn.data.models.LoggedUserSettingModel
import com.alnezo.vozvn.data.models.NotificationItemModel
import com.alnezo.vozvn.data.models.NotificationModel
import com.alnezo.vozvn.data.models.ReactionItemModel
import com.alnezo.vozvn.data.models.ReactionModel
import com.alnezo.vozvn.data.models.ThreadModelDetail
import com.alnezo.vozvn.data.models.UserProfileModel
import com.alnezo.vozvn.util.LOGINSTATE
import okhttp3.RequestBody

interface CrawlAPI {
    /**
     * Both of these login calls return a success flag with a nullable LoginDaoModel, so callers
     * must null-check the model even when the flag is true.
     */
    suspend fun loginConfirmVerify2Step(provider:String,code:String ) : Pair<Boolean,LoginDaoModel?>
    suspend fun getLoginCookie(url:String) : Pair<Boolean,LoginDaoModel?>
    suspend fun getNotificationList(url:String,notificationListModel:List<NotificationItemModel>?) : NotificationModel
    suspend fun getEditHtml(url: String) : String
    suspend fun getUserProfileTooltip(url: String) : UserProfileModel
    suspend fun requestMarkAlert(url: String) : Boolean
    suspend fun requestFollowOrIgnoreUser(url: String) : String
    suspend fun getListInboxData(linkThreads:String) : ThreadModelDetail
    suspend fun getSingleQuote(url:String,tokenPost:String?) : String
    /**
     * The result is nullable, so callers must handle a missing settings model.
     */
    suspend fun getLoggedUserSettingModelUser(url:String) : LoggedUserSettingModel?
    suspend fun getHomeData() : List<ForumsGroupModels>
    suspend fun postNotificationMarkRead(url:String) : String
    suspend fun postReply(url:String,html:String) : Pair<Int,String>
    /**
     * Unlike getListInboxData and getSearchData, this returns a nullable ThreadModelDetail.
     */
    suspend fun getThreadData(linkThreads:String) : ThreadModelDetail?
    suspend fun getSearchData(url:String) : ThreadModelDetail
    suspend fun postMediaBBCode(url: String) : String
    /**
     * The body defaults to null, so callers without form data can pass only the URL.
     */
    suspend fun getOrgLinkSearchContentUser(url: String,body: RequestBody? = null) : String
    /**
     * This returns a LOGINSTATE with an untyped second value, so callers must check its runtime
     * type before using it.
     */
    suspend fun payloadLogin(url:String,login:String,password:String,loginDaoModel: LoginDaoModel) : Pair<LOGINSTATE,Any?>
    suspend fun getReactionList(
        url: String,
        reactionListModel: List<ReactionItemModel>?
    ): ReactionModel
    suspend fun getContentData(url:String) : ContentModel
    suspend fun postReact(url: String): Triple<String,String,Int>
    suspend fun postFeedBack(url:String, name: String, email: String, comment: String): Int
    fun getEncodeString(value :String) : String
}
