/*
 * Holds a user name and its password as one value.
 */
package unnamed

data class UserCredentials(
    val userName: String,
    val password: String
)
