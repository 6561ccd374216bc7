package unnamed

import com.brasazo.joint.model.user.UserToken

/**
 * Holds the signed-in member's session token; null once it has expired or after logout.
 */
interface UserTokenStorage {
    val userToken: UserToken?
}
