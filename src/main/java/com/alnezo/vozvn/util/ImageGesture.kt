/*
 * Two image gesture choices, each with a label resource and a flag that is true only for mode1.
 */
package com.alnezo.vozvn.util

import com.alnezo.vozvn.R

enum class ImageGesture(val resID:Int, val data: Boolean) {
    mode1(R.string.image_gesture_instagram, true),
    mode2(R.string.image_gesture_normal, false)
}
