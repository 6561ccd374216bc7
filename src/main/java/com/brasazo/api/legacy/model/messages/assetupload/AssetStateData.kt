/*
 * Serializable record of a Long id and a state string, both required.
 */
package com.brasazo.api.legacy.model.messages.assetupload

import kotlinx.serialization.Serializable

@Serializable
data class AssetStateData(
    val id: Long,
    val state: String,
)
