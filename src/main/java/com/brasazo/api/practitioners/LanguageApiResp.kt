/*
 * Holds one language decoded from JSON, reading displayName from the display_name key.
 */
package com.brasazo.api.practitioners

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LanguageApiResp(val id: Long, @SerialName("display_name")val displayName: String)
