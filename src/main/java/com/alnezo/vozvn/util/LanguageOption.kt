/*
 * Each constant pairs a two-letter name with the language's own display name.
 */
package com.alnezo.vozvn.util

enum class LanguageOption(val fullLanguageName: String) {
    vi("Tiếng Việt"),
    en("English")
}
