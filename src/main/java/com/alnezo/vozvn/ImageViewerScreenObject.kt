/*
 * Serializable holder of an optional image string list, Int, and single image string.
 */
package com.alnezo.vozvn

import kotlinx.serialization.Serializable

@Serializable
data class ImageViewerScreenObject(
    val listImg: List<String>? = null,
    val onClickIdListIMG: Int? = null,
    val singleImg: String? =null
)
