package com.alnezo.vozvn.ui.components

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.alnezo.vozvn.ui.components.swipeRefreshLayout.SwipeRefreshLayoutBottom
import com.google.android.material.appbar.AppBarLayout

/**
 * The thread's WebView, pooled by WebViewPool. With the app bar at the top it passes its vertical
 * drags to the CoordinatorLayout as nested scrolls, so the collapsing AppBarLayout follows the
 * page. With the app bar at the bottom and hide-on-scroll set, it slides the bottom bar out while
 * the page scrolls down and back in while it scrolls up.
 */
class NestedWebView(context: Context) : WebView(context) {

    var myAppbarLayout: AppBarLayout? = null
        private set

    private var bottomAppBar: FrameLayout? = null
    private var swipeRefreshLayoutBottom: SwipeRefreshLayoutBottom? = null
    private var appbarTop = true
    private var hideOnScroll = false

    private val scrollConsumed = IntArray(2)
    private val scrollOffset = IntArray(2)
    private var lastY = 0
    private var touchOffsetY = 0

    fun initCollapseToolbar(appBarLayout: AppBarLayout) {
        myAppbarLayout = appBarLayout
    }

    fun initBottomAppBar(bottomLayout: FrameLayout) {
        bottomAppBar = bottomLayout
        bottomLayout.translationY = 0f
    }

    fun setAppbarOptions(isTop: Boolean, hideOnScroll: Boolean) {
        appbarTop = isTop
        this.hideOnScroll = hideOnScroll
    }

    fun initSwipeRefreshLayoutBottom(swipeRefreshLayout: SwipeRefreshLayoutBottom) {
        swipeRefreshLayoutBottom = swipeRefreshLayout
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!appbarTop || !isNestedScrollingEnabled) return super.onTouchEvent(event)

        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN) touchOffsetY = 0
        val y = event.y.toInt()
        // The page is fed positions that leave out the moves of the view itself, so a drag the
        // app bar takes does not also scroll the page.
        val tracked = MotionEvent.obtain(event)
        tracked.offsetLocation(0f, touchOffsetY.toFloat())
        val handled = when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = y
                startNestedScroll(View.SCROLL_AXIS_VERTICAL)
                super.onTouchEvent(tracked)
            }

            MotionEvent.ACTION_MOVE -> {
                var deltaY = lastY - y
                scrollOffset[1] = 0
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1]
                    tracked.offsetLocation(0f, -scrollOffset[1].toFloat())
                }
                lastY = y - scrollOffset[1]
                val result = super.onTouchEvent(tracked)
                // What the page cannot scroll any more goes back to the app bar.
                val unconsumed = if (deltaY != 0 && !canScrollVertically(deltaY)) deltaY else 0
                if (dispatchNestedScroll(0, deltaY - unconsumed, 0, unconsumed, scrollOffset)) {
                    touchOffsetY += scrollOffset[1]
                    lastY -= scrollOffset[1]
                }
                result
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                stopNestedScroll()
                super.onTouchEvent(tracked)
            }

            else -> super.onTouchEvent(tracked)
        }
        tracked.recycle()
        return handled
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val bar = bottomAppBar ?: return
        if (appbarTop || !hideOnScroll) return
        bar.translationY = (bar.translationY + (t - oldt)).coerceIn(0f, bar.height.toFloat())
        // The bottom spinner stays just above the part of the bar still on screen.
        swipeRefreshLayoutBottom?.setBottomWebViewPadding(bar.height - bar.translationY.toInt())
    }
}
