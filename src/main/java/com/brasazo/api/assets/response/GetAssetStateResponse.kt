/*
 * Serializable response whose optional data, null when absent, holds a required id and state.
 */
package com.brasazo.api.assets.response

import kotlinx.serialization.Serializable

@Serializable
public data class GetAssetStateResponse(
    public val data: Data? = null,
) {
    @Serializable
    public data class Data(
        public val id: String,
        public val state: String,
    )
}
