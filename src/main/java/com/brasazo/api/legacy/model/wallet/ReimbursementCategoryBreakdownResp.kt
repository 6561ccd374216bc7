package com.brasazo.api.legacy.model.wallet

import com.brasazo.api.common.currency.CurrencyAmount
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * planType, category and spent have no default, so decoding fails without them;
 * directPaymentEligible has no SerialName, so its key stays camelCase, unlike the others.
 */
@Serializable
data class ReimbursementCategoryBreakdownResp(
    /**
     * A string representation of the date the plan starts at.
     */
    @SerialName("plan_start")
    val planStart: String? = null,
    /**
     * A string representation of the date the plan ends at.
     */
    @SerialName("plan_end")
    val planEnd: String? = null,
    /**
     * The plan's type.
     */
    @SerialName("plan_type")
    val planType: String,
    val category: ReimbursementCategoryResp,
    val spent: Long,
    @SerialName("spent_amount")
    val spentAmount: CurrencyAmount? = null,
    @SerialName("remaining_amount")
    val remainingAmount: CurrencyAmount? = null,
    val directPaymentEligible: Boolean = false,
)
