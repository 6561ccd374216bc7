/*
 * Serializable model mapping the JSON boolean opted_in_email_communications to the emailPrefs
 * property.
 */
package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MemberPrefsApiResp(
        @SerialName("opted_in_email_communications")
        val emailPrefs: Boolean
)
