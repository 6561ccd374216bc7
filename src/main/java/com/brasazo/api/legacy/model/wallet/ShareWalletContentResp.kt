/*
 * Decodes the JSON "users" array into partnersList, renaming the key.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShareWalletContentResp(
        @SerialName("users") val partnersList: List<InvitedPartnersResp>
)
