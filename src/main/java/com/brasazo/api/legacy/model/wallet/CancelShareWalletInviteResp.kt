/*
 * Response holding only a message string, decoded with kotlinx.serialization.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.Serializable

@Serializable
data class CancelShareWalletInviteResp(
    val message: String,
)
