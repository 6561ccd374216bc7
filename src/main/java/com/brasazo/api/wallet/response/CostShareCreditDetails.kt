/*
 * Holds credits used as a string from the credits_used_formatted key, with no numeric parsing.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CostShareCreditDetails(
    @SerialName("credits_used_formatted")
    val creditsUsed: String,
)
