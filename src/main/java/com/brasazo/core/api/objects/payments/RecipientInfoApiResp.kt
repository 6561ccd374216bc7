package com.brasazo.core.api.objects.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Either key may be absent from the response; a missing entity then defaults to null.
 */
@Serializable
data class RecipientInfoApiResp(
    @SerialName("individual")
    val individualEntity: LegalEntity? = null,
    @SerialName("business")
    val businessEntity: LegalEntity? = null
) {
    // Consider this info present if there is an entity of either kind.
    fun hasEntity() = individualEntity != null || businessEntity != null
}
