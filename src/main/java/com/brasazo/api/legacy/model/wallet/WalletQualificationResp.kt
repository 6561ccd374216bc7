/*
 * Holds the wallet qualification payload that kotlinx.serialization maps from snake_case JSON keys
 * onto these properties. The one computed member, isEmpty, reads four of the decoded fields to
 * tell whether a wallet record came back.
 */
package com.brasazo.api.legacy.model.wallet

import com.brasazo.api.wallet.response.EstimatesSummaryResp
import com.brasazo.api.wallet.response.ReimbursementSummaryResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from the JSON. Non-nullable ones without defaults
 * (members, hdhpStatus, employee, household) must be present, or decoding fails.
 */
@Serializable
data class WalletQualificationResp(
    @SerialName("id") val walletId: String? = null,
    @SerialName("currency_code") val currencyCode: String? = null,
    @SerialName("reimbursement_method") val reimbursementMethod: String? = null,
    @SerialName("payments_customer_id") val paymentCustomerId: String?,
    val members: List<WalletDependentResp>,
    @SerialName("hdhp_status") val hdhpStatus: String,
    val state: String? = null,
    @SerialName("debit_card_eligible") val debitCardEligible: Boolean? = null,
    @SerialName("reimbursement_organization_settings") val reimbursementOrganizationSettings: ReimbursementOrganizationSettingsResp? = null,
    @SerialName("debit_banner") val debitBanner: String? = null,
    @SerialName("benefit_id") val benefitId: Int? = null,
    val employee: WalletEmployeeResp,
    val pharmacy: PharmacyResp?,
    @SerialName("payment_block") val paymentBlock: PaymentBlock? = null,
    @SerialName("upcoming_payments") val upcomingPayments: UpcomingPayments? = null,
    @SerialName("treatment_block") val treatmentStatus: TreatmentStatusResp? = null,
    @SerialName("estimate_block") val estimates: EstimatesSummaryResp? = null,
    @SerialName("reimbursement_request_block") val reimbursements: ReimbursementSummaryResp? = null,
    val household: List<WalletHouseholdResp>
) {
    /**
     * True only when all four fields are null; members, employee and household are not checked.
     * For example, a payload with only members and employee set still counts as empty.
     */
    val isEmpty: Boolean
        get() = walletId == null &&
                currencyCode == null &&
                state == null &&
                reimbursementOrganizationSettings == null
}
