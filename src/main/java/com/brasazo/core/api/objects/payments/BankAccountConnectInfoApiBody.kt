/*
 * Holds a bank account's type code, holder name, routing number and account number as nullable
 * strings, serialized under each @SerialName key.
 */
package com.brasazo.core.api.objects.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BankAccountConnectInfoApiBody(
    @SerialName("BankAccountTypeCode")
    val accountTypeCode: String?,
    @SerialName("BankAcctName")
    val accountName: String?,
    @SerialName("BankRoutingNumber")
    val routingNumber: String?,
    @SerialName("BankAccount")
    val accountNumber: String?
) {
    companion object
}
