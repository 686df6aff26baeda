/*
 * Renders one forum thread row in Compose by inflating an XML layout inside an AndroidView. The
 * styled title is built by buildSpannableTitle and cached with remember. It is rebuilt only when
 * one of its keyed inputs changes. The factory stores the row's three TextViews in a
 * ThreadViewHolder on the view's tag. Update reads that holder back to set the title, the user and
 * date line, and the replies/views line, so it depends on the factory having run first.
 */
package com.alnezo.vozvn.ui.common

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.alnezo.vozvn.R
import com.alnezo.vozvn.data.models.ForumContent
import com.alnezo.vozvn.ui.components.RoundedBackgroundSpan

@Composable
fun ThreadItemView(
    data: ForumContent.ThreadModel,
    modifier: Modifier = Modifier,
    primaryColor: Int,
    secondaryColor: Int,
    titleFontSize: Int,
    textSize: Float,
    showUserInfo: Boolean = false
) {
    // The keys are the ThreadModel fields and settings that the title builder reads.
    // secondaryColor and showUserInfo are not keys because only the update block uses them.
    val spannableString = remember(
        data.isThreadLocked,
        data.isSticky,
        data.label,
        data.title,
        data.contentMsg,
        data.isRead,
        titleFontSize,
        textSize,
        primaryColor
    ) {
        buildSpannableTitle(data, titleFontSize, primaryColor)
    }

    // The factory runs once per view instance; update runs after it and again whenever the values
    // it captures change on recomposition.
    AndroidView(
        modifier = modifier
            .fillMaxWidth()
            .padding(5.dp),
        factory = { context ->
            val view = LayoutInflater.from(context).inflate(R.layout.thread_item, null).apply {
                val titleTextView = findViewById<TextView>(R.id.titleTextView)
                val usernameTextView = findViewById<TextView>(R.id.usernameDetail)
                val viewCountTextView = findViewById<TextView>(R.id.threadDetail)
                // Keep the child views on the root so update doesn't look them up again
                tag = ThreadViewHolder(titleTextView, usernameTextView, viewCountTextView)
            }
            view
        },
        update = { view ->
            val holder = view.tag as ThreadViewHolder
            val context = view.context
            holder.titleTextView.text = spannableString
            val usernameTextView = holder.usernameTextView
            usernameTextView.text = context.getString(R.string.thread_user_info, data.username, data.date)
            usernameTextView.setTextColor(secondaryColor)
            usernameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            val viewCountTextView = holder.viewCountTextView
            when {
                // The count line is hidden only when both replies and view are null or empty.
                data.view.isNullOrEmpty() && data.replies.isNullOrEmpty() -> {
                    viewCountTextView.visibility = View.GONE
                }
                // A non-null view, even an empty one, selects the replies-and-views string. For
                // example, replies "5" with view null falls through to the replies-only branch.
                data.view != null -> {
                    viewCountTextView.text = buildString {
                        if (showUserInfo) {
                            append(
                                context.getString(
                                    R.string.thread_replies_views,
                                    data.replies,
                                    data.view
                                )
                            )
                        } else {
                            append(context.getString(R.string.thread_replies_views, data.replies, data.view))
                        }
                    }
                    // Color and size are set in both visible branches because the same TextView
                    // shows whichever string was chosen.
                    viewCountTextView.setTextColor(secondaryColor)
                    viewCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                }
                else -> {
                    viewCountTextView.text =
                        buildString { append(context.getString(R.string.thread_replies, data.replies)) }
                    viewCountTextView.setTextColor(secondaryColor)
                    viewCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                }
            }
        }
    )
}

/**
 * Pieces are appended in a fixed order: lock marker, pin marker, label chip, title, then the
 * optional content line. Each piece carries only its own spans.
 */
private fun buildSpannableTitle(
    data: ForumContent.ThreadModel,
    titleFontSize: Int,
    primaryColor: Int
): SpannableStringBuilder {
    val spannableString = SpannableStringBuilder()
    if (data.isThreadLocked) {
        // The markers use a fixed orange that does not follow primaryColor.
        spannableString.appendSpan("🔒 ", ForegroundColorSpan(0xFFF4A51C.toInt()))
    }
    if (data.isSticky == true) {
        spannableString.appendSpan("📌 ", ForegroundColorSpan(0xFFF4A51C.toInt()))
    }
    // The label is drawn as a rounded chip whose background and text colors ThreadModel picks from
    // the label text.
    if (!data.label.isNullOrEmpty()) {
        spannableString.appendSpan(
            data.label,
            RoundedBackgroundSpan(
                backgroundColor = data.getBackground(data.label),
                textColor = data.getColor(data.label),
                padding = 16,
                cornerRadius = 16f
            )
        )
    }
    // AbsoluteSizeSpan with dip false treats titleFontSize as pixels, while the other lines use
    // textSize in sp. Sticky titles are red; the others use primaryColor.
    spannableString.appendSpan(
        data.title,
        AbsoluteSizeSpan(titleFontSize, false),
        ForegroundColorSpan(if (data.isSticky == true) Color.RED else primaryColor),
        if (data.isRead == true) StyleSpan(Typeface.BOLD) else null
    )
    if (!data.contentMsg.isNullOrEmpty()) {
        // The leading newline puts the content on its own line, so the italic span starts at the
        // newline and not inside the title.
        spannableString.appendSpan("\n${data.contentMsg}", StyleSpan(Typeface.ITALIC))
    }
    return spannableString
}

/**
 * Spans cover exactly the newly appended range. For example, after "🔒 " (3 UTF-16 units),
 * appending "Abc" spans 3 to 6. EXCLUSIVE_EXCLUSIVE keeps later appends from growing them.
 */
private fun SpannableStringBuilder.appendSpan(text: String, vararg spans: Any?): SpannableStringBuilder {
    val start = length
    append(text)
    // Null entries are dropped so callers can pass conditional spans inline.
    spans.filterNotNull().forEach { span ->
        setSpan(span, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return this
}
