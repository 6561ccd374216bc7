package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.text.HtmlCompat

/**
 * Builds styled text from HTML whose links call [onLinkClicked] with their URL instead of opening
 * a browser (the text view needs LinkMovementMethod). With [enableLinkSpans] false the links keep
 * the look of the surrounding text.
 */
object HtmlTextBuilder {
    fun build(html: String, enableLinkSpans: Boolean, onLinkClicked: (String) -> Unit): Spanned {
        val text = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            val flags = text.getSpanFlags(span)
            text.removeSpan(span)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onLinkClicked(span.url)
                override fun updateDrawState(ds: TextPaint) {
                    if (enableLinkSpans) super.updateDrawState(ds)
                }
            }, start, end, flags)
        }
        return text
    }

    fun buildLinkedText(html: String, enableLinkSpans: Boolean, onLinkClicked: (String) -> Unit) =
        build(html, enableLinkSpans, onLinkClicked)

    fun buildHtmlText(html: String, enableLinkSpans: Boolean, onLinkClicked: (String) -> Unit) =
        build(html, enableLinkSpans, onLinkClicked)

    fun fromHtml(html: String, enableLinkSpans: Boolean, onLinkClicked: (String) -> Unit) =
        build(html, enableLinkSpans, onLinkClicked)
}
