package unnamed

import com.brasazo.utility.serialization.kotlin.defaultJsonInstance
import kotlinx.serialization.KSerializer

/**
 * Reads a hand-written JSON config file (e.g. the default-backend file SharedPreferenceStorage
 * looks for). A file that isn't valid JSON for the type gives null, logged, rather than an error.
 */
object ConfigParser {
    fun <T> decode(text: String, serializer: KSerializer<T>): T? = try {
        defaultJsonInstance.decodeFromString(serializer, text)
    } catch (e: Exception) {
        Logger.error(e, "Unreadable config: ${e.message}")
        null
    }
}
