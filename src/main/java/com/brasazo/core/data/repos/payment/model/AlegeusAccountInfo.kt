package com.brasazo.core.data.repos.payment.model

/**
 * @ accountType this is enum or sealed class and it holds one of two values. "checking" or "savings"
 */

class AlegeusAccountInfo(
    val accountType: AccountKind,
    val accountName: String
)
