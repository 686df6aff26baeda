/*
 * Holds the three row TextViews cached on the inflated view's tag.
 */
package com.alnezo.vozvn.ui.common

import android.widget.TextView

internal data class ThreadViewHolder(
    val titleTextView: TextView,
    val usernameTextView: TextView,
    val viewCountTextView: TextView
)
