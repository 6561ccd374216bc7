/*
 * Serializable token record. When input omits a field, the token fields decode to null and isMFA
 * decodes to false.
 */
package com.brasazo.core.legacy.android.data.model.user

import kotlinx.serialization.Serializable

@Serializable
data class UserToken constructor(
    val id: Long,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val tokenExpiration: Long? = null,
    val isMFA: Boolean = false
) {
    /**
     * Builds a new UserId wrapper on every access.
     */
    val userId get() = UserId(id)
}
