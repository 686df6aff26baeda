/*
 * UI states: loading, success with a ForumsGroupModels list, or an error message.
 */
package com.alnezo.vozvn.viewmodels

import com.alnezo.vozvn.data.models.ForumsGroupModels

sealed class UIState {
    data object Loading : UIState()
    data class Success(val data: List<ForumsGroupModels>): UIState()
    data class ErrorInfo(val data: String): UIState()
}
