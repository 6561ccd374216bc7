package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.text.HtmlCompat

/**
 * Renders this HTML and turns each of its links into a tap that hands the link's href to
 * [handler] instead of opening it; with [underline] false the links are drawn without underline.
 */
fun String.linkifyHtml(underline: Boolean, handler: (String) -> Unit): CharSequence {
    val spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
    val builder = SpannableStringBuilder(spanned)
    builder.getSpans(0, builder.length, URLSpan::class.java).forEach { urlSpan ->
        val start = builder.getSpanStart(urlSpan)
        val end = builder.getSpanEnd(urlSpan)
        builder.removeSpan(urlSpan)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = handler(urlSpan.url)

            override fun updateDrawState(ds: android.text.TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = underline
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}
