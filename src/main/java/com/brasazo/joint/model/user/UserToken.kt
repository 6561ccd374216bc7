/*
 * Serializable user token with an id, API key, registration state, sponsor and lifetime values,
 * from which a UserId and a session comparison are derived.
 */
package com.brasazo.joint.model.user

import com.brasazo.joint.model.enums.UserRegistrationState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class UserToken(
    @SerialName("") public val id: Long,
    public val apiKey: String?= null,
    public val registrationState: UserRegistrationState?= null,
    public val sponsor: String?= null,
    public val timeToLive: Long?= null,
    public val validUntil: Long?= null
) {
    /**
     * Builds a new UserId from id on every read.
     */
    public val userId: UserId
        get() = UserId(id)


    /**
     * Returns false for null; apiKey, sponsor and validUntil are not compared, so tokens that
     * differ only in those still match.
     */
    public fun isSameSession(token: UserToken?): Boolean = token != null &&
            id == token.id &&
            registrationState == token.registrationState &&
            timeToLive == token.timeToLive
}
