/*
 * Holds one tile of a tile modal as decoded from JSON with kotlinx.serialization.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.api.dashboard.block.ImageApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "_id" fills id, while image and icons fall back to null when absent.
 */
@Serializable
internal data class TileModalTileApiResp(
    val type: HeaderTileTypeApiResp,
    val uuid: String?,
    @SerialName(value = "_id")
    val id: String,
    val title: String,
    val subtitle: String,
    val image: ImageApiResp? = null,
    val icons: List<String>? = null,
)
