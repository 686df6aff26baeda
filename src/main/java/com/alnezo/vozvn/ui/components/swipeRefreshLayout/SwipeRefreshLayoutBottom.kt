/*
 * Intercepts a vertical drag on its first child only when that child is already at its top or
 * bottom edge, then turns finger travel into a pull distance that places a spinner drawn over the
 * child. The touch handlers write direction, dragging and pullDistance; dispatchDraw reads them,
 * and the isRefreshing setter ties both sides together. A release past the trigger distance sets
 * isRefreshing and calls the listener with the edge. The owner must later set isRefreshing to
 * false, since no new pull can start until then.
 */
package com.alnezo.vozvn.ui.components.swipeRefreshLayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import kotlin.math.abs
import kotlin.math.min

/**
 * Holds one scrolling child (the thread's WebView) and refreshes when it is pulled past its top
 * edge or past its bottom edge. The spinner is drawn inside the paddings the page keeps for the
 * app bars, so it shows below a top bar and above a bottom bar.
 */
class SwipeRefreshLayoutBottom @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Called once per completed pull, after isRefreshing has already become true.
     */
    interface OnRefreshListener {
        fun onRefresh(direction: SwipeDirection)
    }

    private var listener: OnRefreshListener? = null
    /**
     * Finger travel below this many pixels is not yet a pull, so small movements at an edge still
     * go to the child.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val density = resources.displayMetrics.density
    /**
     * Pull distance at which a release refreshes, and the furthest the spinner moves from the
     * edge; at density 2 it is 160 px.
     */
    private val triggerDistance = 80 * density
    private val indicatorSize = (40 * density).toInt()
    private val progress = CircularProgressDrawable(context).apply {
        setStyle(CircularProgressDrawable.DEFAULT)
        // With the layout as callback, the drawable's animation frames invalidate this view;
        // verifyDrawable below accepts them.
        callback = this@SwipeRefreshLayoutBottom
    }
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    private var topWebViewPadding = 0
    private var bottomWebViewPadding = 0
    private var downY = 0f
    private var dragging = false
    /**
     * Null when no pull is in progress; dispatchDraw then draws nothing.
     */
    private var direction: SwipeDirection? = null
    private var pullDistance = 0f

    /**
     * Setting it to false hides the spinner and makes the layout ready for the next pull.
     */
    var isRefreshing: Boolean = false
        set(value) {
            field = value
            if (value) {
                // The spinner parks at the full trigger position and keeps the pull's direction,
                // so if this is set true with no pull in progress, no spinner is drawn.
                pullDistance = triggerDistance
                progress.start()
            } else {
                progress.stop()
                pullDistance = 0f
                direction = null
            }
            invalidate()
        }

    init {
        setWillNotDraw(false)
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        this.listener = listener
    }

    fun setTopWebViewPadding(padding: Int) {
        topWebViewPadding = padding
        invalidate()
    }

    fun setBottomWebViewPadding(padding: Int) {
        bottomWebViewPadding = padding
        invalidate()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val child = if (childCount > 0) getChildAt(0) else null
        // While refreshing, disabled, or without a listener or a child, every event goes to the
        // child and no pull can start.
        if (!isEnabled || isRefreshing || listener == null || child == null) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = false
                direction = null
            }

            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                // A pull starts only at an edge the child cannot scroll past.
                if (dy > touchSlop && !child.canScrollVertically(-1)) {
                    direction = SwipeDirection.Up
                    dragging = true
                    // Moving the start by the slop makes the pull count from the slop point: with
                    // slop 16, a move from 100 to 117 gives a pull of 0.5, not 8.5.
                    downY += touchSlop
                } else if (dy < -touchSlop && !child.canScrollVertically(1)) {
                    direction = SwipeDirection.Down
                    dragging = true
                    downY -= touchSlop
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (dragging) {
                // Halving damps the pull: reaching the 160 px trigger at density 2 takes 320 px of
                // finger travel.
                pullDistance = abs(ev.y - downY) / 2
                invalidate()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                val pulledFrom = direction
                // A cancel never refreshes, and neither does a release short of the trigger.
                if (ev.actionMasked == MotionEvent.ACTION_UP && pulledFrom != null && pullDistance >= triggerDistance) {
                    isRefreshing = true
                    listener?.onRefresh(pulledFrom)
                } else {
                    pullDistance = 0f
                    direction = null
                    invalidate()
                }
            }
        }
        // Consumes every event that reaches it, even when no drag is active.
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val pulledFrom = direction ?: return
        if (!dragging && !isRefreshing) return
        // Pulling past the trigger moves the spinner no further.
        val distance = min(pullDistance, triggerDistance)
        val centerX = width / 2
        val centerY = if (pulledFrom == SwipeDirection.Up) {
            // At density 2 the spinner is 80 px wide. At distance 0 it sits just above the padding
            // edge; at full pull its centre is 120 px below that edge.
            topWebViewPadding + distance - indicatorSize / 2
        } else {
            height - bottomWebViewPadding - distance + indicatorSize / 2
        }.toInt()
        val half = indicatorSize / 2
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), half.toFloat(), circlePaint)
        if (!isRefreshing) {
            // The arc grows with the pull and is full once a release would refresh.
            progress.arrowEnabled = true
            progress.setStartEndTrim(0f, 0.8f * distance / triggerDistance)
        } else {
            progress.arrowEnabled = false
        }
        progress.setBounds(centerX - half, centerY - half, centerX + half, centerY + half)
        progress.draw(canvas)
    }

    /**
     * Lets the spinner's own invalidation redraw this view.
     */
    override fun verifyDrawable(who: Drawable): Boolean = who === progress || super.verifyDrawable(who)
}
