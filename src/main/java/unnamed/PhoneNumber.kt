package unnamed

/**
 * This is just a container data class for our phone numbers.
 */
data class PhoneNumber(
    val persisted: String,
    /**Phone number*/
    val displayed: String,
    private val numberRegion: String,
    /**Phone Region*/
    private val displayRegion: String,
    val persistedClassic: String
)
