/*
 * Serializable response reporting a message credit balance.
 */
package com.brasazo.core.api.objects.payments

import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If modified_at is absent or null in JSON, modifiedAt decodes to null, while available_messages
 * must always be present.
 */
@Serializable
public data class MessageCreditBalanceApiResp(
    // This is the total available message credits.
    @SerialName("available_messages")
    val availableMessages: Int,
    @SerialName("modified_at")
    val modifiedAt: ApiDateTime? = null,
)
