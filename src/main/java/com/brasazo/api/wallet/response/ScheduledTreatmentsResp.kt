/*
 * Wraps the list of scheduled treatments, read from the JSON key estimates_details.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScheduledTreatmentsResp(
    @SerialName("estimates_details")
    val treatments: List<ScheduledTreatmentResp>
)
