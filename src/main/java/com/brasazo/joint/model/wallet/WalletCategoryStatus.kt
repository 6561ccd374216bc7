package com.brasazo.joint.model.wallet

import com.brasazo.joint.model.types.Money

/**
 * What was spent so far in one reimbursement category.
 */
data class WalletCategoryStatus(val category: WalletCategory, val spentAmount: Money) {
    /** The most that may be reimbursed in the category. */
    val maximumAmount: Money get() = category.maximum
}
