/*
 * Deserializes a program module payload with kotlinx.serialization: current_phase must be present,
 * while a missing onboarding_assessment becomes null.
 */
package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProgramModuleApiResp(
    @SerialName("onboarding_assessment") val onboardingAssessment: String? = null,
    @SerialName("current_phase") val currentPhase: ModulePhaseApiResp,
) {
    companion object
}
