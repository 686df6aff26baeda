/*
 * Pairs the on and off label resources with a matching flag for app bar auto-hide.
 */
package com.alnezo.vozvn.util

import com.alnezo.vozvn.R

enum class AutoHideAppbar(val resID: Int, val data: Boolean) {
    mode1(R.string.on, true),
    mode2(R.string.off, false)
}
