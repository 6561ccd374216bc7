/*
 * Decodes a tile-modal-block dashboard item that carries its tiles, a starting index, a child
 * count and a background-overlap flag, and exposes it as a dashboard marker.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker as DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case JSON keys and "_id" map to camelCase fields; uuid may be null, and every field except
 * uuid and serialName must be present when decoding.
 */
@Serializable
@SerialName("tile-modal-block")
internal data class TileModalBlockApiResp(
    @SerialName("type")
    override val serialName: String = "tile-modal-block",
    val uuid: String?,
    @SerialName("_id")
    val id: String,
    val slug: String,
    val tiles: List<TileModalTileApiResp>,
    @SerialName("background_overlap")
    val backgroundOverlap: Boolean,
    @SerialName("initial_index")
    val initialIndex: Int,
    @SerialName("total_children")
    val totalChildren: Int,
) : DashboardItem
