/*
 * Serializable debit card response: a nullable id plus a status read from the card_status key.
 */
package com.brasazo.api.legacy.model.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DebitCardInfoResp(val id: Long?, @SerialName("card_status") val cardStatus : String)
