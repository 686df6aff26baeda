/*
 * Sealed event hierarchy whose two cases each carry one string value.
 */
package com.alnezo.vozvn.viewmodels.settings

sealed class AppEvent {
    data class DarkModeChanged(val darkModeChanged: String) : AppEvent()
    data class LanguageChanged(val language: String) : AppEvent()
}
