/*
 * Wraps one page of UpcomingTransaction entries with paging counts and a balance.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpcomingTransactionsResp(
    @SerialName("balance_after_upcoming_transactions")
    val balanceAfterUpcomingTransactions: String,
    val limit: Int,
    val offset: Int,
    val total: Int,
    val upcoming: List<UpcomingTransaction>,
)
