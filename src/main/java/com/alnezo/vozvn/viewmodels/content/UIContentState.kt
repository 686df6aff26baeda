/*
 * States of a content load: an error message, a loaded ContentModel, or loading.
 */
package com.alnezo.vozvn.viewmodels.content

import com.alnezo.vozvn.data.models.ContentModel

sealed class UIContentState {
    data class ErrorInfo(val data: String) : UIContentState()
    data class Success(val data: ContentModel) : UIContentState()
    data object Loading : UIContentState()
}
