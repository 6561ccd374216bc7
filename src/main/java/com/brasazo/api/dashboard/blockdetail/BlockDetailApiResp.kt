/*
 * Models a serialized page of child results with start and end index, total child count, and
 * children keyed by integer index.
 */
package com.brasazo.api.dashboard.blockdetail

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BlockDetailApiResp(
    @SerialName("start_index") val startIndex: Int,
    @SerialName("end_index") val endIndex: Int,
    @SerialName("total_children") val totalChildren: Int,
    @SerialName("children") val blockDetailsByIndex: Map<Int, BlockDetailResultResp> = emptyMap(),
) {
    /**
     * Missing tabs or children decode to empty collections.
     */
    @Serializable
    data class BlockDetailResultResp(
        val type: String,
        val title: String,
        val tabs: List<BlockDetailTabApiResp> = emptyList(),
    )
}
