/*
 * Serializable payload pairing a list of dashboard cards with an apply-for-wallet flag; neither
 * has a default, so both are required.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalletDashboardResp(
    @SerialName("data") val data: List<WalletDashboard>,
    @SerialName("show_apply_for_wallet") val showApplyForWallet: Boolean,
)
