/*
 * Builds the API body for connecting a bank account.
 */
package com.brasazo.core.data.model

import com.brasazo.core.api.objects.payments.BankAccountConnectInfoApiBody
import com.brasazo.core.data.repos.payment.model.AccountKind

/**
 * Only the account kind's label is sent, and a null provider id is passed through as given.
 */
fun BankAccountConnectInfo.apiBody(
    accountType: AccountKind,
    athenaProviderId: String?
) = BankAccountConnectInfoApiBody(
    accountType.label,
    athenaProviderId,
    routingNumber = routingNumber,
    accountNumber = accountNumber
)
