/*
 * Holds one scheduled treatment estimate decoded from JSON with kotlinx.serialization, mapping
 * snake_case keys onto properties and nesting two breakdown objects for member-responsibility and
 * covered amounts.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Every property without a default is required, so decoding fails when its key is absent; only
 * credits_used may be omitted, decoding to null, and clinic uses its property name as key.
 */
@Serializable
public data class ScheduledTreatmentResp(
    @SerialName("procedure_id")
    val procedureID: Long,
    @SerialName("bill_uuid")
    val billUUID: String,
    @SerialName("procedure_title")
    val procedureTitle: String,
    val clinic: String,
    @SerialName("clinic_location")
    val clinicLocation: String,
    @SerialName("estimate_creation_date")
    val estimateCreationDate: String,
    @SerialName("estimated_member_responsibility")
    val estimatedMemberResponsibility: String,
    @SerialName("estimated_total_cost")
    val estimatedTotalCost: String,
    @SerialName("estimated_boilerplate")
    val estimateBoilerplate: String,
    @SerialName("credits_used")
    val creditsUsed: String? = null,
    @SerialName("responsibility_breakdown")
    val responsibilityBreakdown: ScheduledTreatmentBreakdown,
    @SerialName("covered_breakdown")
    val coveredBreakdown: ScheduledTreatmentBreakdown,
)
