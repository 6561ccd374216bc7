/*
 * Holds one payment's detail as decoded by kotlinx.serialization into an immutable data class.
 * Each snake_case JSON key maps to a camelCase property through @SerialName, and the "label" key
 * fills treatmentProcedureTitle. Amounts are Long values.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with a "= null" default may be left out of the JSON. Nullable properties without a
 * default, such as due_at or completed_at, must still appear (as null is fine) under default Json
 * settings, or decoding throws.
 */
@Serializable
data class PaymentDetailResp(
    @SerialName("label")
    val treatmentProcedureTitle: String,

    @SerialName("treatment_procedure_clinic")
    val treatmentProcedureClinic: String,

    @SerialName("treatment_procedure_location")
    val treatmentProcedureLocation: String,

    @SerialName("cost_responsibility_type")
    val costResponsibilityType: String?,

    @SerialName("payment_status")
    val paymentStatus: String,

    @SerialName("member_responsibility")
    val memberResponsibility: Long,

    @SerialName("total_cost")
    val totalCost: Long,

    @SerialName("covered_amount_total")
    val coveredAmountTotal: Long,

    @SerialName("credits_used")
    val creditsUsed: Long? = null,

    @SerialName("treatment_procedure_started_at")
    val procedureStartedDate: String?,

    @SerialName("created_at")
    val createdDate: String,

    @SerialName("due_at")
    val dueDate: String?,

    @SerialName("completed_at")
    val completedDate: String?,

    @SerialName("responsibility_breakdown")
    val responsibilityBreakdown: List<TransactionDetailBreakdownResp>? = null,

    @SerialName("benefit_breakdown")
    val benefitBreakdown: List<TransactionDetailBreakdownResp>? = null,

    @SerialName("error_type")
    val errorType: String? = null,

    @SerialName("display_date")
    val displayDate: String? = null,

    @SerialName("alert_label")
    val alertLabel: String? = null,
)
