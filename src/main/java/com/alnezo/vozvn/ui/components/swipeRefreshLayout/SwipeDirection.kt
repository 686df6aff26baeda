package com.alnezo.vozvn.ui.components.swipeRefreshLayout

/**
 * The edge a refresh was pulled from: Up when the child could not scroll further up (pulled down
 * at the top), Down when it could not scroll further down (pulled up at the bottom).
 */
enum class SwipeDirection {
    Up,
    Down
}
