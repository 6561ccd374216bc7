/*
 * Adds Resources and Fragment helpers that read floats, integers, names, dimensions, string lists,
 * time spans and numbers from resources. For the failures each helper catches, it returns a
 * default, null or an empty list.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.Size
import android.util.TypedValue
import androidx.fragment.app.Fragment

fun Resources.getFloatCompat(id: Int): Float {

    // From API 29 the platform getFloat is used; before that the raw TypedValue is read with
    // references resolved.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        this.getFloat(id)
    else {
        val outValue = TypedValue()
        getValue(id, outValue, true)
        outValue.float
    }

}

fun Resources.getIntegerSafely(id: Int, default: Int?): Int? {
    // Only a missing resource falls back to default, which may itself be null.
    return try {
        this.getInteger(id)
    } catch (e: Resources.NotFoundException) {
        default
    }
}

fun getResourceNameOrNull(id: Int, context: Context): String? {
    // Any failure, not just a missing id, gives null.
    return try {
        context.resources.getResourceName(id)
    } catch (throwable: Throwable) {
        null
    }
}

// returns SquarePixelSize
fun Resources.getSquarePixelSize(id: Int, default: Int? = null):Size {
    return try {
        // fetch the resource
        this.getDimensionPixelSize(id).let { Size(it,it) }
    } catch (e: Exception) {
        // With no default the original exception is rethrown; otherwise default becomes both width
        // and height.
        if( default == null) throw e

        // return default
        Size(default,default)
    }
}

// arrays can have a single or many entries, this can handle both without knowing what it is exactly
fun Resources.getStringOrArray(id: Int): List<String> {
    return try {
        // The resource type name picks the reader; any other type is logged and yields an empty
        // list.
        when (this.getResourceTypeName(id)) {
            "string" -> listOf(this.getString(id))
            "array" -> this.getStringArray(id).toList()
            else -> {
                Logger2.log("incorrect resource type: ${this.getResourceName(id)}")
                emptyList()
            }
        }
    } catch (e: Resources.NotFoundException) {
        Logger2.log( "resource id=$id not found, returning empty list.")
        emptyList()
    }
}

// resource pattern must be "10 hr", "10  hr", "10  hr"
private val timeSpanRegex = "^(\\d+) *(hr|min|sec|msec)$".toRegex()

// return null if pattern doesn't match
fun Resources.getTimeAsLabeledOrNull(id: Int): Long? {

    return try {
        val input = this.getString(id)
        val matchResult = timeSpanRegex.find(input) ?: throw IllegalArgumentException("Resource entry not correctly formatted as a time span, resource dashboardId=${this.getResourceName(id)}")

        // The digit group can exceed Long range, for example twenty nines. That throws
        // NumberFormatException, which is rethrown below as IllegalArgumentException.
        val time = matchResult.groupValues[1].toLong()
        val unit = matchResult.groupValues[2].let {
            when(it) {
                "hr" -> 3600000L
                "min" -> 60000L
                "sec" -> 1000L
                "ms", "msec" -> 1L
                else -> throw IllegalArgumentException("Regex failure")
            }
        }

        // The result is in milliseconds: "10 min" gives 10 × 60000 = 600000.
        time * unit
    } catch (e: Resources.NotFoundException) {
        null
    } catch (e: NumberFormatException) {
        throw IllegalArgumentException("invalid number format")
    } catch (e: Throwable) {
        null
    }
}


/**
 * An IllegalArgumentException from the Resources version is passed on; any other failure becomes
 * null.
 */
fun Fragment.getTimeAsLabeledOrNull(id: Int) = try {
    this.resources.getTimeAsLabeledOrNull(id)
} catch (e: IllegalArgumentException) {
    throw e
} catch (e: Throwable) {
    null
}

/** A string resource read as a whole number, or null when it is missing or not a number. */
fun Resources.getLongOrNull(id: Int): Long? = try {
    // Surrounding spaces are trimmed first, so " 42 " gives 42 while "4.2" gives null.
    getString(id).trim().toLongOrNull()
} catch (e: Resources.NotFoundException) {
    null
}
