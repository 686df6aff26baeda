/*
 * These are the states the login screen observes; LoginViewmodel emits RequestingData, ErrorInfo
 * with its message, and Nothing.
 */
package com.alnezo.vozvn.viewmodels.login

import com.alnezo.vozvn.data.models.ForumsGroupModels

sealed class UILoginState {
    data class Success(val data: List<ForumsGroupModels>) : UILoginState()
    data class ErrorInfo(val data: String) : UILoginState()

    data object RequestingData : UILoginState()

    data object Nothing : UILoginState()
}
