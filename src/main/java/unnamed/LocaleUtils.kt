/*
 * Reads the context's primary locale: the first entry of the locale list on API 24 and later, the
 * single locale field below that.
 */
package unnamed

import android.content.Context
import android.os.Build
import java.util.Locale

object LocaleUtils {

    fun getCurrentLocale(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

}
