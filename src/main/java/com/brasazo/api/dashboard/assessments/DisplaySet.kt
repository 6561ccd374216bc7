/*
 * Models one entry of a display condition's display_sets list, holding answers read from the
 * show_if_any_answer JSON key.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The property name differs from its JSON key, so decoding relies on the SerialName mapping.
 */
@Serializable
internal data class DisplaySet(
    @SerialName("show_if_any_answer") val correspondingAnswer: List<CorrespondingAnswer>
)
