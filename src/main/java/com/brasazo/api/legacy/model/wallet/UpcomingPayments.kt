/*
 * Holds the upcoming-payments payload decoded with kotlinx.serialization: an optional summary plus
 * a list of individual payments, with snake_case JSON keys mapped through SerialName. A missing
 * summary decodes to null and a missing payments array to an empty list.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpcomingPayments(
    val summary: Summary? = null,
    val payments: List<Payment> = emptyList(),
) {
    /**
     * Every field defaults to null, so an object that has only some of these keys still decodes,
     * and absent ones read as null.
     */
    @Serializable
    data class Summary(
        @SerialName("total_member_amount")
        val totalMemberAmount: Long? = null,
        @SerialName("member_method")
        val memberMethod: String? = null,
        @SerialName("total_benefit_amount")
        val totalBenefitAmount: Long? = null,
        @SerialName("benefit_remaining")
        val benefitRemaining: Long? = null,
        @SerialName("procedure_title")
        val procedureTitle: String? = null,
        @SerialName("error_type")
        val errorType: String? = null,
    )

    /**
     * Dates stay raw strings with no parsing here, and billId is read from the "bill_uuid" key.
     */
    @Serializable
    data class Payment(
        @SerialName("member_amount")
        val memberAmount: Long? = null,
        @SerialName("member_method")
        val memberMethod: String? = null,
        @SerialName("member_date")
        val memberDate: String? = null,
        @SerialName("benefit_amount")
        val benefitAmount: Long? = null,
        @SerialName("benefit_date")
        val benefitDate: String? = null,
        @SerialName("benefit_remaining")
        val benefitRemaining: Long? = null,
        @SerialName("bill_uuid")
        val billId: String? = null,
        @SerialName("procedure_title")
        val procedureTitle: String? = null,
    )
}
