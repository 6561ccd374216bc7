package com.brasazo.api.legacy.model.messages.assetupload

import com.brasazo.joint.model.ids.AssetId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @param id identifier of the created asset
 * @param uploadUrl URL to upload the file asset to
 * @param uploadFormData additional form parameters required to upload the asset
 */
@Serializable
data class CreateAssetData(
    val id: AssetId,
    @SerialName("upload_url")
    val uploadUrl: String,
    @SerialName("upload_form_data")
    val uploadFormData: Map<String, String>,
)
