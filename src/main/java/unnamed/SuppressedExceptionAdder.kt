/*
 * Implements the suppression hook by attaching the exception to the cause with the standard
 * Throwable.addSuppressed.
 */
package unnamed

open class SuppressedExceptionAdder : ThrowableSuppressor() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) =
        cause.addSuppressed(exception)
}
