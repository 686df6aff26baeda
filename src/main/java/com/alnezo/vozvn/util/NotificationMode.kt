/*
 * Two alert filters, each with a label resource and an integer value: 0 for All and 1 for Unread.
 */
package com.alnezo.vozvn.util

import com.alnezo.vozvn.R

enum class NotificationMode(val resID: Int, val value: Int) {
    All(R.string.all, 0),
    Unread(R.string.unread, 1)
}
