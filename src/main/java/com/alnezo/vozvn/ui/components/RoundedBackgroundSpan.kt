/*
 * Draws a run of text on a filled rounded rectangle in its own text color, as a ReplacementSpan
 * whose reserved width covers the text, padding on both sides and an extra right margin.
 */
package com.alnezo.vozvn.ui.components

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundedBackgroundSpan(
    private val backgroundColor: Int,
    private val textColor: Int = Color.BLACK,
    private val padding: Int = 8,
    private val cornerRadius: Float = 8f,
    private val marginRight: Int = 10
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // The width reserves the text plus padding on both sides plus marginRight; with defaults
        // and 50px of text that is 50 + 16 + 10 = 76, and draw fills only the first 66, leaving
        // the margin empty.
        return (paint.measureText(text, start, end) + 2 * padding + marginRight).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        if (text == null) return

        val originalTextColor = paint.color
        val textWidth = paint.measureText(text, start, end)

        val rect = RectF(
            x,
            top.toFloat(),
            x + textWidth + 2 * padding,
            bottom.toFloat()
        )

        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backgroundColor
            style = Paint.Style.FILL
        }

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bgPaint)

        val fm = paint.fontMetrics
        // Ascent is negative and descent positive, so this puts the baseline where glyphs sit
        // mid-box; top 0, bottom 40, ascent -30 and descent 8 give 20 + 11 = 31.
        val centerY = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2

        paint.color = textColor

        canvas.drawText(
            text,
            start,
            end,
            x + padding,
            centerY,
            paint
        )

        // The paint is handed in by the caller, so its color is put back after drawing.
        paint.color = originalTextColor
    }
}
