package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The display condition for an assessment question
 */
@Serializable
internal data class DisplayCondition(
    @SerialName("display_sets") val displaySets: List<DisplaySet>
)
