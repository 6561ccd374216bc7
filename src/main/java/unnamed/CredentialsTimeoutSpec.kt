/*
 * Holds three timeout values as longs; the shared default sets all three to Long.MAX_VALUE.
 */
package unnamed

data class CredentialsTimeoutSpec(
    val userInactivityTimeout: Long,
    val forcedExitDelay: Long,
    val tokenMinRefreshTime: Long
) {
    companion object {
        private val DEFAULT =
            CredentialsTimeoutSpec(Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE)

        /**
         * Returns the same single instance on every read, not a new copy.
         */
        val default get() = DEFAULT
    }
}
