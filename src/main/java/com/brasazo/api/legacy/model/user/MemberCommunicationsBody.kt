/*
 * Serializable body holding one opt-in flag, sent as the JSON key opted_in.
 */
package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MemberCommunicationsBody(
        @SerialName("opted_in")
        val optedIn: Boolean
)
