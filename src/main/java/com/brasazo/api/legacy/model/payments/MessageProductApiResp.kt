/*
 * Serializable message product response where JSON id becomes productId and number_messages
 * becomes numberOfMessages; all three fields are required.
 */
package com.brasazo.api.legacy.model.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import yv.Money

@Serializable
public data class MessageProductApiResp(
    @SerialName("id")
    val productId: Int,
    @SerialName("number_messages")
    val numberOfMessages: Int,
    @SerialName("price")
    val price: Money,
)
