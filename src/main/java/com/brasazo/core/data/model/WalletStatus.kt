/*
 * Snapshot of one wallet's reimbursement state: its limit, the amount spent so far, per-category
 * statuses and its requests.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.ids.WalletId
import com.brasazo.joint.model.types.Money
import com.brasazo.joint.model.wallet.WalletCategoryStatus

data class WalletStatus(
    val walletId: WalletId,
    val reimbursementMaximum: Money,
    val reimbursementSpent: Money,
    val categories: List<WalletCategoryStatus>,
    val requests: List<WalletReimbursementRequest>
)
