package com.brasazo.core.data.model

import com.brasazo.joint.model.types.TaxIdNumber
import org.threeten.bp.LocalDate

/**
 * What the member enters to link a bank account for reimbursements: the account holder (name,
 * birth date, address, tax id) and the account's routing and account numbers.
 */
data class BankAccountConnectInfo(
    val firstName: String? = null,
    val lastName: String? = null,
    val date: LocalDate? = null,
    val addressLine1: String? = null,
    val addressLine2: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
    val state: String? = null,
    val routingNumber: String? = null,
    val accountNumber: String? = null,
    val taxIdNumber: TaxIdNumber? = null,
)
