/*
 * Holds one shared strict Json setup for decoding emoji data.
 */
package com.alnezo.vozvn.data.models.emoji

import kotlinx.serialization.json.Json

object JsonParser {
    val instance = Json {
        // Any unknown key makes decoding fail, and non-standard syntax such as unquoted strings is
        // rejected.
        ignoreUnknownKeys = false
        isLenient = false
    }
}
