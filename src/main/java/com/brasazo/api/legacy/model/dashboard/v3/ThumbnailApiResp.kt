/*
 * Holds a serializable thumbnail with a required URL and optional description.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import kotlinx.serialization.Serializable

@Serializable
data class ThumbnailApiResp(
    val description: String? = null,
    val url: String,
)
