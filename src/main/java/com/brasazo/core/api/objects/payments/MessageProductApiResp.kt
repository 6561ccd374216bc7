/*
 * Carries one message product's count and price, as read from a serialized payments response.
 */
package com.brasazo.core.api.objects.payments

import com.brasazo.joint.model.types.Money
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized keys "id" and "number_messages" map onto productId and numberOfMessages.
 */
@Serializable
data class MessageProductApiResp(
    @SerialName("id") val productId: Int,
    @SerialName("number_messages") val numberOfMessages: Int,
    val price: Money,
)
