package unnamed

/** Holds the User-Agent text the HTTP clients send (built from R.string.user_agent). */
class UserAgent(private val userAgent: String) {
    fun userAgentString(): String = userAgent
}
