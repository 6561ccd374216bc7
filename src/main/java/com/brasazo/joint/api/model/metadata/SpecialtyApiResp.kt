/*
 * Serializable specialty entry with an id and name, whose image_url key may be missing and then
 * decodes to null.
 */
package com.brasazo.joint.api.model.metadata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyApiResp(
    val id: Long,
    val name: String,
    @SerialName("image_url")
    val imageUrl: String? = null,
)
