/*
 * Serializable response model carrying an optional join URL.
 */
package com.brasazo.api.legacy.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing "join_url" key leaves joinUrl null.
 */
@Serializable
data class VirtualEventConfirmationApiResp(
    @SerialName("join_url") val joinUrl: String? = null,
)
