package com.brasazo.joint.api.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Cents reimbursed so far in one category.
 */
@Serializable
data class ReimbursementCategoryBreakdownResp(
    val category: ReimbursementCategoryResp,
    @SerialName("spent") val amount: Long,
)
