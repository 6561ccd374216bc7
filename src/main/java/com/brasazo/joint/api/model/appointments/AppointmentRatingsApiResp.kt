/*
 * A serializable appointment rating with four integer scores and a comment, all optional.
 */
package com.brasazo.joint.api.model.appointments

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so a payload that leaves a field out still decodes.
 */
@Serializable
data class AppointmentRatingsApiResp(
    val reliability: Int? = null,
    val credibility: Int? = null,
    val empathy: Int? = null,
    val satisfaction: Int? = null,
    val comment: String? = null,
)
