/*
 * Represents one reimbursement request decoded by kotlinx.serialization, mapping snake_case JSON
 * keys onto Kotlin property names.
 */
package com.brasazo.joint.api.model.wallet

import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys without a default, such as service_provider and state_description, must be present or
 * decoding throws; absent timestamps become null, while absent person_receiving_state and
 * employee_name become an empty string, though an explicit null is still accepted for them.
 */
@Serializable
data class ReimbursementRequestResp(
    val id: Long,
    val label: String,
    val amount: Long,
    val state: String,
    val category: ReimbursementCategoryResp,
    val source: ReimbursementRequestSourceResp,
    val description: String,
    @SerialName("source_event_at")
    val sourceEventAt: ApiDateTime? = null,
    @SerialName("created_at")
    val createdAt: ApiDateTime? = null,
    @SerialName("reimbursed_at")
    val reimbursedAt: ApiDateTime? = null,
    @SerialName("service_start_date")
    val startDate: ApiDateTime? = null,
    @SerialName("service_end_date")
    val endDate: ApiDateTime? = null,
    @SerialName("service_provider")
    val serviceProvider: String,
    @SerialName("person_receiving_state")
    val personReceivingState: String? = "",
    @SerialName("employee_name")
    val employeeName: String? = "",
    @SerialName("state_description")
    val details: String,
)
