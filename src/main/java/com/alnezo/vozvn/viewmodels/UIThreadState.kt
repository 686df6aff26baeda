/*
 * States for showing a ThreadModelDetail: two distinct loading objects, success with the detail,
 * or error text.
 */
package com.alnezo.vozvn.viewmodels

import com.alnezo.vozvn.data.models.ThreadModelDetail

sealed interface UIThreadState {
    data object Loading : UIThreadState
    data object LoadingNext : UIThreadState
    data class Success(val data: ThreadModelDetail) : UIThreadState
    data class ErrorInfo(val data: String) : UIThreadState
}
