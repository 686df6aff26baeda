package com.alnezo.vozvn.ui.common

import com.alnezo.vozvn.viewmodels.AppBarViewModel
import kotlinx.coroutines.delay

/**
 * Toggles the dropdown expansion state and then delays for 100 milliseconds.
 *
 * @param viewModel The [AppBarViewModel] instance.
 */
internal suspend fun toggleDropDownAfterDelay(viewModel: AppBarViewModel) {
    viewModel.toggleDropDownExpand()
    // Because this suspends, the caller resumes only after the 100 ms pause that follows the
    // toggle.
    delay(100)
}
