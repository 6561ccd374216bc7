package com.brasazo.joint.api.model.wallet

import kotlinx.serialization.Serializable

/**
 * A wallet benefit document (an overview, FAQ or employer/member resource); every key may be
 * absent.
 */
@Serializable
data class WalletResourceApiResp(
    val id: String? = null,
    val title: String? = null,
    val type: String? = null,
    val url: String? = null,
)
