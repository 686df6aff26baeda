/*
 * Serializable pairing of a POSTTYPE tag with its string content.
 */
package com.alnezo.vozvn.data.models

import com.alnezo.vozvn.util.POSTTYPE
import kotlinx.serialization.Serializable

@Serializable
data class PostResult(val type: POSTTYPE, val content: String)
