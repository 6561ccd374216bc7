/*
 * Models a wallet's reimbursement organization settings, decoded with kotlinx.serialization, which
 * maps snake_case JSON keys onto these properties.
 */
package com.brasazo.joint.api.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Id, organizationId, reimbursementRequestMax, surveyUrl and isActive have no defaults, so
 * decoding fails if any is absent; missing categories become an empty list, though an explicit
 * null still decodes as null.
 */
@Serializable
data class ReimbursementOrganizationSettingsResp constructor(
    val id: String,
    @SerialName("organization_id")
    val organizationId: Long,
    @SerialName("reimbursement_request_maximum")
    val reimbursementRequestMax: Long,
    @SerialName("allowed_reimbursement_categories")
    val allowedReimbursementCategories: List<ReimbursementCategoryResp>? = listOf(),
    @SerialName("benefit_overview_resource")
    val benefitOverviewResource: WalletResourceApiResp? = null,
    @SerialName("benefit_faq_resource")
    val benefitOverviewFaq: WalletResourceApiResp? = null,
    @SerialName("survey_url")
    val surveyUrl: String,
    @SerialName("is_active")
    val isActive: Boolean
)
