package unnamed

/**
 * Holds the User-Agent text the app sends with its HTTP requests.
 */
class ConnectivityMonitor(private val userAgent: String) {
    fun userAgentString(): String = userAgent

    override fun toString(): String = userAgent
}
