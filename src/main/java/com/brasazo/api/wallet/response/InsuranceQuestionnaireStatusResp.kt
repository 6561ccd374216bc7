/*
 * Maps the JSON key needs_survey to a single Boolean field during deserialization.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InsuranceQuestionnaireStatusResp (
    @SerialName("needs_survey")
    val needsSurvey: Boolean
)
