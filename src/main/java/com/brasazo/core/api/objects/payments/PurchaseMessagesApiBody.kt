/*
 * Serializable object holding one integer product id, encoded under JSON key "product_id".
 */
package com.brasazo.core.api.objects.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PurchaseMessagesApiBody(
    @SerialName("product_id")
    val productId: Int
)
