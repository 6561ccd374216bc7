package unnamed

/** Supplies the signed-in member's token (JWT), or null when nobody is signed in. */
interface TokenProvider {

    suspend fun getJwt(): String?
}
