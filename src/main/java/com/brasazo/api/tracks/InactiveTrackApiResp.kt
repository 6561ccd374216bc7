/*
 * Decodes one inactive track record, mapping snake_case JSON keys to camelCase properties; every
 * field is optional.
 */
package com.brasazo.api.tracks

import com.brasazo.joint.api.types.ApiDateTime as Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any absent key decodes to null; ended_at is read as ApiDateTime, imported here as Timestamp.
 */
@Serializable
class InactiveTrackApiResp(
    @SerialName("ended_at")
    val endedAt: Timestamp? = null,
    @SerialName("id")
    val id: Long? = null,
    @SerialName("scheduled_end")
    val scheduledEnd: String? = null,
    @SerialName("display_name")
    val displayName: String? = null,
    @SerialName("name")
    val name: String? = null
)
