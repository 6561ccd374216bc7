/*
 * Holds one wallet reimbursement category decoded with kotlinx.serialization, mapping snake_case
 * keys onto Kotlin properties.
 */
package com.brasazo.api.legacy.model.wallet

import com.brasazo.api.common.currency.CurrencyAmount
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, label and title must be present when decoding. Any other missing key takes its default:
 * null, or false for is_fertility_category. The category maximum can arrive both as a plain Long
 * and as a CurrencyAmount.
 */
@Serializable
public data class ReimbursementCategoryResp(
    val id: String,
    val label: String,
    val title: String,
    val subtitle: String? = null,
    @SerialName("reimbursement_request_category_maximum")
    val categoryReimbursementMaximum: Long? = null,
    @SerialName("reimbursement_request_category_maximum_amount")
    val reimbursementRequestCategoryMaximumAmount: CurrencyAmount? = null,
    @SerialName("credits_remaining")
    val creditsRemaining: Int? = null,
    @SerialName("credit_maximum")
    val creditMaximum: Int? = null,
    @SerialName("benefit_type")
    val benefitType: String? = null,
    @SerialName("is_fertility_category")
    val isFertilityCategory: Boolean = false,
    @SerialName("direct_payment_eligible")
    val isDirectPaymentEligible: Boolean? = null
)
