/*
 * Holds one organization's reimbursement settings, decoded from snake_case JSON by
 * kotlinx.serialization.
 */
package com.brasazo.api.legacy.model.wallet

import com.brasazo.api.wallet.response.WalletStateResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If the categories key is missing, the value is an empty list, but an explicit JSON null gives
 * null. The two resources default to null. The property benefitOverviewFaq reads the
 * "benefit_faq_resource" key. Fields without defaults must be present, or decoding fails.
 */
@Serializable
data class ReimbursementOrganizationSettingsResp(
    val id: String,
    @SerialName("organization_id") val organizationId: Long,
    @SerialName("reimbursement_request_maximum") val reimbursementRequestMax: Long,
    @SerialName("allowed_reimbursement_categories") val allowedReimbursementCategories: List<ReimbursementCategoryResp>? = emptyList(),
    @SerialName("benefit_overview_resource") val benefitOverviewResource: WalletStateResp.BenefitResource? = null,
    @SerialName("benefit_faq_resource") val benefitOverviewFaq: WalletStateResp.BenefitResource? = null,
    @SerialName("survey_url") val surveyUrl: String,
    @SerialName("is_active") val isActive: Boolean,
    @SerialName("debit_card_enabled") val debitCardEnabled: Boolean
)
