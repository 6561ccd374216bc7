/*
 * Decodes one category whose id, name and imageId (read from image_id) may each be null.
 */
package com.brasazo.api.bookingflow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CategoryApiResp(val id: String?, val name: String?, @SerialName("image_id") val imageId: String?)
