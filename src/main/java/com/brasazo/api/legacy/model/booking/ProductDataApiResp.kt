/*
 * Decodes a product from JSON, mapping id to productId and practitioner_id to practitionerId, and
 * reading price through MoneySerializer.
 */
package com.brasazo.api.legacy.model.booking

import com.brasazo.api.legacy.model.user.UserApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import money.Money
import money.MoneySerializer

/**
 * Only productId and minutes are required; missing practitioner_id, practitioner or price fields
 * decode as null.
 */
@Serializable
internal data class ProductDataApiResp(
    @SerialName("id")
    val productId: Long,
    @SerialName("practitioner_id")
    val practitionerId: Long? = null,
    val practitioner: UserApiResp? = null,
    val minutes: Long,
    @Serializable(MoneySerializer::class)
    val price: Money? = null
)
