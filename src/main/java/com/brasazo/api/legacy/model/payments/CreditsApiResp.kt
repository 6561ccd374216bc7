package com.brasazo.api.legacy.model.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import datetime.Timestamp
import money.Money

/**
 * amount is required; both timestamps are decoded with the Instant serializer and may be null.
 */
@Serializable
data class CreditsApiResp(

    val amount: Money,
    @Serializable(with = Timestamp.InstantSerializer::class)
    @SerialName("created_at")
    val createdAt: Timestamp?,

    @Serializable(with = Timestamp.InstantSerializer::class)
    @SerialName("expires_at")
    val expiresAt: Timestamp?

)
