/*
 * UI states for a UserProfileModel: loading, success carrying the profile, or an error message.
 */
package com.alnezo.vozvn.viewmodels

import com.alnezo.vozvn.data.models.UserProfileModel

sealed class UIUserProfileState {
    data object Loading : UIUserProfileState()
    data class Success(val data: UserProfileModel): UIUserProfileState()
    data class ErrorInfo(val data: String): UIUserProfileState()
}
