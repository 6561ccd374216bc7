/*
 * Image with a required url; a missing description decodes as null.
 */
package com.brasazo.api.dashboard.block

import kotlinx.serialization.Serializable

@Serializable
internal data class ImageApiResp(
    val description: String? = null,
    val url: String,
)
