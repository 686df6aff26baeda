/*
 * Pairs each app bar position with its label resource and a flag that is true only for top.
 */
package com.alnezo.vozvn.util

import com.alnezo.vozvn.R

enum class AppbarPosition(val resID: Int, val data: Boolean) {
    top(R.string.position_top, true),
    bottom(R.string.position_bottom, false)
}
