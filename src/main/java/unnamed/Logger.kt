/*
 * Every public method fixes one priority (verbose, debug, info, warn or error) and forwards to
 * write, so they differ only in name and level. The overloads that take a Throwable first default
 * message to null, letting a caller log only an exception. write builds one line of text and sends
 * it as a single Log.println call under TAG. The String and Throwable extensions below are
 * shortcuts into the same methods.
 */
package unnamed

import android.util.Log

/**
 * The app's log facade: each call writes one line to the Android log under [TAG]. A message with
 * arguments is formatted with [String.format]; a throwable is appended with its stack trace.
 * Callers reach it as Logger or Logger2.
 */
object Logger {
    const val TAG = "Maven"

    private fun write(priority: Int, t: Throwable?, message: String?, args: Array<out Any?>) {
        // Formatting happens only when there are arguments, so a message holding '%' and no args
        // is logged as written. ("%d items", 3) gives "3 items". A format that doesn't fit its
        // args throws from format. A null message becomes empty.
        val text = if (message != null && args.isNotEmpty()) message.format(*args) else message.orEmpty()
        // Empty pieces are dropped, so a throwable with no message logs just its stack trace, with
        // no leading blank line.
        val line = if (t == null) text else listOf(text, Log.getStackTraceString(t)).filter { it.isNotEmpty() }.joinToString("\n")
        Log.println(priority, TAG, line)
    }

    fun v(message: String?, vararg args: Any?) = write(Log.VERBOSE, null, message, args)
    fun verbose(message: String?, vararg args: Any?) = write(Log.VERBOSE, null, message, args)
    fun trace(message: String?, vararg args: Any?) = write(Log.VERBOSE, null, message, args)
    fun logDetail(message: String?, vararg args: Any?) = write(Log.VERBOSE, null, message, args)

    fun d(message: String?, vararg args: Any?) = write(Log.DEBUG, null, message, args)
    fun d(t: Throwable?, message: String? = null, vararg args: Any?) = write(Log.DEBUG, t, message, args)
    fun debug(message: String?, vararg args: Any?) = write(Log.DEBUG, null, message, args)
    fun debug(t: Throwable?, message: String? = null, vararg args: Any?) = write(Log.DEBUG, t, message, args)
    fun log(message: String?, vararg args: Any?) = write(Log.DEBUG, null, message, args)
    fun logDebug(message: String?, vararg args: Any?) = write(Log.DEBUG, null, message, args)
    fun logFormat(message: String?, vararg args: Any?) = write(Log.DEBUG, null, message, args)

    fun i(message: String?, vararg args: Any?) = write(Log.INFO, null, message, args)
    fun info(message: String?, vararg args: Any?) = write(Log.INFO, null, message, args)
    fun logInfo(message: String?, vararg args: Any?) = write(Log.INFO, null, message, args)

    fun w(message: String?, vararg args: Any?) = write(Log.WARN, null, message, args)
    fun w(t: Throwable?, message: String? = null, vararg args: Any?) = write(Log.WARN, t, message, args)
    fun warn(message: String?, vararg args: Any?) = write(Log.WARN, null, message, args)
    fun warn(t: Throwable?, message: String? = null, vararg args: Any?) = write(Log.WARN, t, message, args)
    fun logWarn(message: String?, vararg args: Any?) = write(Log.WARN, null, message, args)
    /**
     * report writes at warning level, not error.
     */
    fun report(message: String?, vararg args: Any?) = write(Log.WARN, null, message, args)

    fun e(message: String?, vararg args: Any?) = write(Log.ERROR, null, message, args)
    fun e(t: Throwable?, message: String? = null, vararg args: Any?) = write(Log.ERROR, t, message, args)
    fun error(message: String?, vararg args: Any?) = write(Log.ERROR, null, message, args)
    fun error(t: Throwable?, message: String? = null, vararg args: Any?) = write(Log.ERROR, t, message, args)
    /**
     * exception and logException write exactly what error with a throwable writes.
     */
    fun exception(t: Throwable?, message: String? = null, vararg args: Any?) = write(Log.ERROR, t, message, args)
    fun logException(t: Throwable?, message: String? = null, vararg args: Any?) = write(Log.ERROR, t, message, args)
}

/**
 * The alias names the same object, so both names share one TAG.
 */
typealias Logger2 = Logger

/** Logs this text at debug level. */
fun String.logDebug() = Logger.debug(this)

/** Logs this text at warning level. */
fun String.logWarning() = Logger.warn(this)

/** Logs this throwable at error level with [message]. */
fun Throwable.logError(message: String? = null) = Logger.error(this, message)
