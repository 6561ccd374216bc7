/*
 * Mirrors AssetStateApiResp: data defaults to null when missing, while errors must be present,
 * here wrapping CreateAssetData.
 */
package com.brasazo.api.legacy.model.messages.assetupload

import com.brasazo.joint.api.model.ApiErrorResp
import kotlinx.serialization.Serializable

@Serializable
data class CreateAssetApiResp(
    val data: CreateAssetData? = null,
    val errors: List<ApiErrorResp>,
)
