/*
 * Request body for buying messages, encoded as JSON under the key product_id.
 */
package com.brasazo.api.legacy.model.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PurchaseMessagesApiBody(
    @SerialName("product_id")
    val productId: Int,
)
