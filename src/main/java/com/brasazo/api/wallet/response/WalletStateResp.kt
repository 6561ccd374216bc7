/*
 * Describes the wallet state payload decoded with kotlinx.serialization: a summary plus eligible
 * and enrolled entry lists, with BenefitResource shared by both entry kinds and Pharmacy nested
 * under the summary.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All three properties lack defaults, so input missing "summary", "eligible" or "enrolled" fails
 * to decode.
 */
@Serializable
data class WalletStateResp(
    val summary: Summary,
    @SerialName("eligible") val eligibilityList: List<Eligibility>,
    @SerialName("enrolled") val enrollmentList: List<Enrollment>,
) {

    /**
     * channelId and state are required; both resources default to null when their keys are absent.
     */
    @Serializable
    data class Enrollment(
        @SerialName("channel_id")
        val channelId: Long,
        val state: String,
        @SerialName("benefit_overview_resource") val benefitOverview: BenefitResource? = null,
        @SerialName("benefit_faq_resource") val benefitFAQ: BenefitResource? = null
    )

    /**
     * Only surveyUrl is required; the other keys may be absent and then decode as null.
     */
    @Serializable
    data class Eligibility(
        @SerialName("organization_setting_id")
        val organizationId: String? = null,
        val state: String? = null,
        @SerialName("survey_url") val surveyUrl: String,
        @SerialName("benefit_overview_resource") val benefitOverview: BenefitResource? = null,
        @SerialName("benefit_faq_resource") val benefitFAQ: BenefitResource? = null
    )

    @Serializable
    data class Pharmacy(
        val name: String,
        val url: String
    )

    /**
     * showWallet and member_type must be present; every other field defaults to null.
     */
    @Serializable
    data class Summary(
        @SerialName("show_wallet") val showWallet: Boolean,
        @SerialName("dashboard_state") val dashboardState: DashboardState? = null,
        @SerialName("member_benefit_id") val benefitId: String? = null,
        @SerialName("member_type") val benefitType: BenefitType,
        @SerialName("channel_id") val channelId: Long? = null,
        @SerialName("wallet_id") val walletId: String? = null,
        val pharmacy: Pharmacy? = null,
    )

    /**
     * An empty object decodes with both fields null.
     */
    @Serializable
    data class BenefitResource(
        val title: String? = null,
        val url: String? = null,
    )
}
