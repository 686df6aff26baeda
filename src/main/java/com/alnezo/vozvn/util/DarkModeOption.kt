/*
 * Maps each theme choice to a label resource and to night-mode values for both AppCompatDelegate
 * and UiModeManager. NEON and DARK carry identical mode pairs, so only resID tells them apart.
 * AUTO follows the system setting.
 */
package com.alnezo.vozvn.util

import android.app.UiModeManager
import androidx.appcompat.app.AppCompatDelegate
import com.alnezo.vozvn.R

enum class DarkModeOption(
    val resID: Int,
    val appCompatMode: Int,
    val uiNightMode: Int,
) {
    NEON(R.string.theme_neon, AppCompatDelegate.MODE_NIGHT_YES, UiModeManager.MODE_NIGHT_YES),
    DARK(R.string.theme_dark, AppCompatDelegate.MODE_NIGHT_YES, UiModeManager.MODE_NIGHT_YES),
    LIGHT(R.string.theme_light, AppCompatDelegate.MODE_NIGHT_NO, UiModeManager.MODE_NIGHT_NO),
    AUTO(R.string.theme_system, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, UiModeManager.MODE_NIGHT_AUTO),
}
