package com.brasazo.core.ui.widgets

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

/**
 * A text with links to FAQ pages; a tap on a link hands its URL to the handler instead of opening
 * it. Collapsed, only the first line shows.
 */
class ViewFaqWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        linksClickable = true
        // Without this movement method the link spans in the text do not receive clicks.
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun setExpanded(expanded: Boolean) {
        maxLines = if (expanded) Int.MAX_VALUE else 1
    }

    fun setFaqText(text: String? = null, handler: (String) -> Unit) {
        // If text is provided then it is set here (as HTML), otherwise
        // the text already on the widget is used
        val source: CharSequence = text?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) } ?: this.text
        setText(withLinkHandler(source, handler))
    }

    /** The text with each URL link replaced by one that calls the handler with its URL. */
    private fun withLinkHandler(source: CharSequence, handler: (String) -> Unit): CharSequence {
        val spannable = SpannableString(source)
        spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { span ->
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            spannable.removeSpan(span)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = handler(span.url)
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
