package com.brasazo.api.assets.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response for creating an asset.
 *
 * @param data The asset creation data (id and upload_url).
 * @param errors List of errors, if any.
 */
@Serializable
data class CreateAssetResponse(
    val data: Data? = null,
    val errors: List<Error>? = null,
) {
    /**
     * Both fields are required, so a data object lacking id or upload_url fails decoding.
     */
    @Serializable
    data class Data(
        val id: String,
        @SerialName("upload_url") val uploadUrl: String,
    )

    /**
     * All three fields are required; an error without field makes the whole response fail to
     * decode.
     */
    @Serializable
    data class Error(
        val code: String,
        val message: String,
        val field: String,
    )
}
