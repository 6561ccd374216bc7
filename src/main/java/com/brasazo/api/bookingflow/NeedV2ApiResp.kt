/*
 * Serializable response carrying only a need's id and name, with no description.
 */
package com.brasazo.api.bookingflow

import kotlinx.serialization.Serializable

@Serializable
data class NeedV2ApiResp(
    val id: Long,
    val name: String)
