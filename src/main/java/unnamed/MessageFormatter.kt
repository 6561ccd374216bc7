package unnamed

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** Turns message text that may hold HTML markup (bold, links, line breaks) into styled text. */
object MessageFormatter {
    fun format(message: String): Spanned = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY)
    fun fromHtml(message: String): Spanned = format(message)
    fun htmlToSpanned(message: String): Spanned = format(message)
}
