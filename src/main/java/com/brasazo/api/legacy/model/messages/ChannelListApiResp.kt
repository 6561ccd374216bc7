/*
 * Serializable response holding one page of channels together with its pagination metadata.
 */
package com.brasazo.api.legacy.model.messages

import com.brasazo.api.common.PaginationInfoApiResp
import kotlinx.serialization.Serializable

@Serializable
data class ChannelListApiResp(
    val pagination: PaginationInfoApiResp,
    val data: List<ChannelApiResp>,
)
