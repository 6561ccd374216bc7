/*
 * Carries the fields of a reimbursement submission, mapping camelCase properties to snake_case
 * serialized names and nesting attachment references as a list of AttachmentSource objects.
 */
package com.brasazo.api.wallet.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class SubmitReimbursementRequestBody(
    @SerialName("wallet_id") val walletId: String,
    @SerialName("expense_type") val expenseType: String,
    @SerialName("infertility_dx") val infertilityDx: Boolean,
    @SerialName("service_provider") val serviceProvider: String,
    val description: String,
    @SerialName("service_start_date") val serviceStartDate: String,
    @SerialName("person_receiving_service_name") val personReceivingServiceName: String,
    @SerialName("person_receiving_service_id") val personReceivingServiceId: String,
    val amount: Int,
    @SerialName("currency_code") val currencyCode: String,
    val sources: List<AttachmentSource>
)
