/*
 * Carries one user asset id, serialized under the JSON key user_asset_id.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssetSourceBody(
    @SerialName("user_asset_id")
    val assetId: String,
)
