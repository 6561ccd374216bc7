/*
 * Serializable response holding a need's id, name and description text.
 */
package com.brasazo.api.bookingflow

import kotlinx.serialization.Serializable

@Serializable
data class NeedApiResp(
    val id: Long,
    val name: String,
    val description: String,
)
