/*
 * Decodes a customer's payment setup from JSON; the saved payment methods may be absent from the
 * payload and then stay null.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StripeCustomerInformationResp(
    @SerialName("customer_id") val customerId: String,
    @SerialName("customer_setup_status") val customerStatus: String,
    @SerialName("payment_method_types") val paymentMethodsTypes: ArrayList<String>,
    @SerialName("payment_methods") val paymentMethods: ArrayList<PaymentMethodResp>? = null,
) {
    /**
     * True only when the status is exactly processing or succeeded; any other value, including
     * different casing, gives false.
     */
    val hasPaymentMethod: Boolean
        get() = customerStatus == "processing" ||
            customerStatus == "succeeded"
}
