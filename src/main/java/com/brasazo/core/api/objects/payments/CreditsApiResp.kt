/*
 * Decodes a credit entry holding an amount plus "created_at" and "expires_at" times; either time
 * may be null, but with no defaults their keys are required by default.
 */
package com.brasazo.core.api.objects.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.brasazo.joint.api.types.ApiDateTime
import com.brasazo.joint.model.types.Money

@Serializable
data class CreditsApiResp(

    val amount: Money,
    @SerialName("created_at")
    val createdAt: ApiDateTime?,

    @SerialName("expires_at")
    val expiresAt: ApiDateTime?

)
