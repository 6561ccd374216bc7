package com.brasazo.joint.api.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A wallet the member is enrolled in; state names a WalletEnrollmentState.
 */
@Serializable
data class WalletEnrollmentApiResp(
    val state: String,
    @SerialName("employer_resource") val employerResource: WalletResourceApiResp? = null,
    @SerialName("member_resource") val memberResource: WalletResourceApiResp? = null,
    @SerialName("channel_id") val channelId: Long? = null,
    @SerialName("wallet_id") val walletId: String,
)
