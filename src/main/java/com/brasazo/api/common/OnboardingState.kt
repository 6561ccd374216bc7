/*
 * Enumerates the stages and outcomes of a user's onboarding, each serialized under its snake_case
 * wire name rather than the Kotlin constant name.
 */
package com.brasazo.api.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class OnboardingState {
    @SerialName("fileless_invited_employee")
    FILELESS_INVITED_EMPLOYEE,

    @SerialName("fileless_invited_dependent")
    FILELESS_INVITED_DEPENDENT,

    @SerialName("user_created")
    USER_CREATED,

    @SerialName("error")
    ERROR,

    @SerialName("track_selection")
    TRACK_SELECTION,

    @SerialName("assessments")
    ASSESSMENTS,

    /**
     * Onboarding has been completed
     */
    @SerialName("completed")
    COMPLETED,

    /**
     * Separate from ERROR, naming eligibility as the failed step.
     */
    @SerialName("failed_eligibility")
    FAILED_ELIGIBILITY,

    @SerialName("failed_track_selection")
    FAILED_TRACK_SELECTION,
}
