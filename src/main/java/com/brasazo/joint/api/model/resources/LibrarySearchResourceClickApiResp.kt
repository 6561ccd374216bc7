/*
 * Decodes a search resource click response into a single success flag.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.Serializable

@Serializable
data class LibrarySearchResourceClickApiResp(
    val success: Boolean
)
