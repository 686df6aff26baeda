package com.alnezo.vozvn.viewmodels.settings

/**
 * Sealed, so a when over events must cover every subclass.
 */
sealed class AppEvent {
    data class DarkModeChanged(val darkModeChanged: String) : com.alnezo.vozvn.viewmodels.settings.AppEvent()
    data class LanguageChanged(val language: String) : com.alnezo.vozvn.viewmodels.settings.AppEvent()
}
