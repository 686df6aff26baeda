package com.alnezo.vozvn.viewmodels

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.alnezo.vozvn.ContentScreenObject
import com.alnezo.vozvn.R
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.models.NotificationItemModel
import com.alnezo.vozvn.data.models.NotificationModel
import com.alnezo.vozvn.data.repositories.CrawlDataSource
import com.alnezo.vozvn.ui.components.DialogHelper
import com.alnezo.vozvn.util.NotificationMode
import dagger.hilt.android.lifecycle.HiltViewModel
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@HiltViewModel
class NotificationViewModel @Inject constructor(
    private val crawlDataSource: CrawlDataSource,
    val appBarViewModel: AppBarViewModel,
) : ViewModel() {

    private val _state =
        MutableStateFlow<UIReactionState<NotificationModel>>(UIReactionState.Loading())
    val state: MutableStateFlow<UIReactionState<NotificationModel>> = _state
    private val _isLoading =
        MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    private var _alertUrlUnread: String = "/account/alerts?show_only=unread"

    //all | unread
    private val _alertType = MutableStateFlow<NotificationMode>(NotificationMode.Unread)
    val alertType: StateFlow<NotificationMode> get() = _alertType

    init {
        viewModelScope.launch {
            fetchData(_alertUrlUnread)
        }
    }

    fun setAlertType(type: NotificationMode) {
        if (_isLoading.value) return
        _alertType.value = type
        setLoading(true)
        viewModelScope.launch {
            _state.value = UIReactionState.Loading()

            if (type == NotificationMode.Unread) {
                fetchData("/account/alerts?show_only=unread")
            } else {
                fetchData("/account/alerts?show_only=all")
            }
        }
    }

    private fun getURLEncode(url: String): String {
        return crawlDataSource.getEncodeString(url)
    }

    fun setLoading(value: Boolean) {
        _isLoading.value = value
    }

    fun updateMarkData(id: String, value: Boolean = false) {
        val currentState = _state.value
        if (currentState is UIReactionState.Success) {
            val updatedList = currentState.data.alertList.map {
                if (it.id == id) it.copy(isUnRead = value) else it
            }
            _state.value = UIReactionState.Success(currentState.data.copy(alertList = updatedList))
        }
    }

    suspend fun fetchData(
        url: String?,
        notificationListModel: List<NotificationItemModel>? = null
    ) {

        if (url == null) return
        appBarViewModel.isInitialized().first { it }

        withContext(Dispatchers.IO) {
            appBarViewModel.isInitialized().first { it }
            try {
                val notificationModel = crawlDataSource.getNotificationList(
                    url =
                        url,
                    notificationListModel = notificationListModel
                )
                _state.value = UIReactionState.Success(notificationModel)
            } catch (e: Exception) {
                _state.value = UIReactionState.Error(e.message.toString())
            } finally {
                this@NotificationViewModel.setLoading(false)
            }
        }
    }

    fun fetchMarkMyAlert(item: NotificationItemModel, context: Context) {
        //account/alert/1669027/unread
        if (item.isUnRead == null || item.alertLinkID.isNullOrEmpty() || _isLoading.value) return
        setLoading(true)
        viewModelScope.launch {
            try {
                val result =
                    crawlDataSource.requestMarkAlert(
                        url = getMarkLink(item.alertLinkID, item.isUnRead),
                    )

                if (result) {
                    updateMarkData(item.id, !item.isUnRead)
                }
            } catch (e: Exception) {
                Toast.makeText(context, e.message.toString(), LENGTH_SHORT).show()
                printLog(e.message.toString())
            } finally {
                setLoading(false)
            }
        }
    }

    private fun getMarkLink(alertLinkID: String, isUnRead: Boolean): String {
        return "/account/alert/$alertLinkID/${if (isUnRead) "read" else "unread"}?_xfResponseType=json&_xfWithData=1"
    }

    fun navigateTo(
        url: String,
        item: NotificationItemModel,
        navHostController: NavHostController,
        view: View,
        context: Context
    ) {
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        if (url.startsWith("/u")) {
            navHostController.navigate("ProfileUser/${getURLEncode(url)}")
        } else if (url.startsWith("/p") || url.startsWith("/t") || url.startsWith("/direct")) {
            if (item.isUnRead == true) {
                updateMarkData(item.id)
            }

            navHostController.navigate(
                "Content/${
                    getURLEncode(
                        Json.encodeToString(
                            ContentScreenObject(
                                url,
                                "Notification",
                                null,
                                null,
                                false
                            )
                        )
                    )
                }"
            )
        } else {
            viewModelScope.launch(Dispatchers.Main) {
                Toast.makeText(context, "Not support now: $url", LENGTH_SHORT).show()
            }
        }
    }

    fun showToast(context: Context, view: View, msg: String) {
        Toast.makeText(context, msg, LENGTH_SHORT).show()
        view.performHapticFeedback(HapticFeedbackConstants.REJECT)
    }

    fun markReadDialog(context: Context, view: View) {
        val currentState = _state.value

        if (_isLoading.value || currentState !is UIReactionState.Success) return
        val unreadIds = currentState.data.alertList.filter { it.isUnRead == true }.map { it.id }
        if (unreadIds.isEmpty()) {
            val localizedString = context.getString(R.string.notification_allread)
            showToast(context, view, localizedString)
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            DialogHelper.showConfirmProgress(
                context = WeakReference(context),
                titleText = context.getString(R.string.notification_markread),
                onClickConfirm = { dialog, _ ->
                    viewModelScope.launch {
                        try {
                            val result = crawlDataSource.postNotificationMarkRead(
                                url = "/account/alerts/mark-read?_xfResponseType=json&confirm=1"
                            )
                            if (appBarViewModel.notificationBadgeCount.value != 0)
                                setAlertType(NotificationMode.Unread)
                            unreadIds.forEach {
                                updateMarkData(it.toString(), false)
                            }
                            this@NotificationViewModel.showToast(context, view, result)
                            dialog.dismiss()
                        } catch (e: Exception) {
                            dialog.setCancelable(true)
                            this@NotificationViewModel.showToast(
                                context,
                                view,
                                e.message.toString()
                            )
                        }
                    }
                }
            )
        }
    }


}
