/*
 * Holds product data decoded from JSON with kotlinx.serialization, mapping the "id" key to
 * productId and decoding price through MoneySerializer.
 */
package com.brasazo.joint.api.model.booking

import com.brasazo.joint.api.model.user.UserApiResp
import com.brasazo.joint.model.types.Money
import com.brasazo.joint.model.types.MoneySerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The productId and minutes keys are required. Missing practitioner fields and price become null,
 * and a missing max_member_count becomes 1.
 */
@Serializable
data class ProductDataApiResp(
    @SerialName("id") val productId: Long,
    @SerialName("practitioner_id") val practitionerId: Long? = null,
    val practitioner: UserApiResp? = null,
    val minutes: Long,
    @SerialName("max_member_count") val maxMemberCount: Long = 1,
    @Serializable(with = MoneySerializer::class)
    val price: Money? = null,
)
