/*
 * Carries one payment record to and from JSON through kotlinx.serialization, mapping the payload's
 * snake_case keys onto Kotlin property names.
 */
package com.brasazo.api.wallet.response

import com.brasazo.joint.api.types.ApiDateTime as Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The keys label, payment_status, created_at and subtitle_label must be present to decode, and
 * every other property defaults to null when its key is missing. Several properties differ from
 * their keys, such as bill_uuid becoming id and caption_label becoming caption, so any renaming
 * must keep the SerialName values.
 */
@Serializable
data class PaymentResp(
    val label: String,
    @SerialName("bill_uuid") val id: String? = null,
    @SerialName("payment_status") val paymentStatus: String,
    @SerialName("created_at") val createdAt: Timestamp,
    @SerialName("payment_method_display_label") val paymentMethodLabel: String? = null,
    @SerialName("member_responsibility") val memberResponsibility: Long? = null,
    @SerialName("total_cost") val totalCost: Long? = null,
    @SerialName("cost_responsibility_type") val constResponsibilityType: String? = null,
    @SerialName("due_at") val dueAt: Timestamp? = null,
    @SerialName("completed_at") val completedAt: Timestamp? = null,
    @SerialName("display_date") val displayDate: String? = null,
    @SerialName("subtitle_label") val subtitleLabel: String,
    @SerialName("badge_label") val badgeLabel: String? = null,
    @SerialName("caption_label") val caption: String? = null
)
