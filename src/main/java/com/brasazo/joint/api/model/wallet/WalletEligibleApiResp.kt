package com.brasazo.joint.api.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A wallet the member may enroll in; state names a WalletEnrollmentState.
 */
@Serializable
data class WalletEligibleApiResp(
    val state: String? = null,
    @SerialName("employer_resource") val employerResource: WalletResourceApiResp? = null,
    @SerialName("member_resource") val memberResource: WalletResourceApiResp? = null,
    @SerialName("settings_id") val settingsId: String? = null,
    val description: String? = null,
    @SerialName("wallet_id") val walletId: String? = null,
    @SerialName("health_plan_id") val healthPlanId: String? = null,
    @SerialName("survey_path") val surveyPath: String? = null,
)
