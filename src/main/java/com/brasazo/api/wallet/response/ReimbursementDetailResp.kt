/*
 * Wraps the reimbursement details that the JSON response holds under its "data" key.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReimbursementDetailResp(
    @SerialName("data")
    val reimbursementDetailDataResp: ReimbursementDetailDataResp,
)
