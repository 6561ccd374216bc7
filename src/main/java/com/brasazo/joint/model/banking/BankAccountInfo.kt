package com.brasazo.joint.model.banking

import com.brasazo.joint.model.types.TaxIdNumber

/**
 * The bank account reimbursements are paid to, shown by its last four digits; [name] and [taxId]
 * are the account holder's, when the processor has them.
 */
data class BankAccountInfo(
    val accountId: String?,
    val lastFour: String,
    val bankName: String,
    val name: String?,
    val taxId: TaxIdNumber?,
)
