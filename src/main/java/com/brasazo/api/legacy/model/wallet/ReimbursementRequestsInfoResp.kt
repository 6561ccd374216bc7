/*
 * Wraps one reimbursement data object under a single required JSON key named data.
 */
package com.brasazo.api.legacy.model.wallet

import com.brasazo.joint.api.model.wallet.ReimbursementRequestDataResp
import kotlinx.serialization.Serializable

@Serializable
data class ReimbursementRequestsInfoResp(
    val data: ReimbursementRequestDataResp
)
