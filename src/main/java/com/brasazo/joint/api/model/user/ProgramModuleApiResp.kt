/*
 * Carries a program module's onboarding assessment and current phase, mapping snake_case
 * serialized keys onto Kotlin properties.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing "onboarding_assessment" decodes as null, but "current_phase" has no default and must
 * be present.
 */
@Serializable
data class ProgramModuleApiResp(
    @SerialName(value = "onboarding_assessment")
    val onboardingAssessment: String? = null,
    @SerialName(value = "current_phase")
    val currentPhase: ModulePhaseApiResp
)
