/*
 * Serializable request body that wraps a single LegalEntity under the JSON key legal_entity.
 */
package com.brasazo.core.api.objects.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecipientInfoApiBody(
    @SerialName("legal_entity")
    val legalEntity: LegalEntity
)
