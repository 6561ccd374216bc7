/*
 * Deserializes a response whose data field defaults to null when missing, while the errors list is
 * required.
 */
package com.brasazo.api.legacy.model.messages.assetupload

import com.brasazo.joint.api.model.ApiErrorResp
import kotlinx.serialization.Serializable

@Serializable
data class AssetStateApiResp(
    val data: AssetStateData? = null,
    val errors: List<ApiErrorResp>,
)
