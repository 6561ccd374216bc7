/*
 * Holds the JSON body of an availability query: practitioner ids, a time range, a prescribing flag
 * and limit/offset paging.
 */
package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Times are plain strings here, so this class does not check their format; offset defaults to 0.
 */
@Serializable
data class PractitionersAvailabilitiesApiBody(
    @SerialName("practitioner_ids")
    val practitionerIds: List<Long>,
    @SerialName("start_time")
    val startTime: String,
    @SerialName("end_time")
    val endTime: String,
    @SerialName("can_prescribe")
    val canPrescribe: Boolean,
    val limit: Int,
    val offset: Int = 0,
    @SerialName("provider_type")
    val providerType: String? = null,
)
