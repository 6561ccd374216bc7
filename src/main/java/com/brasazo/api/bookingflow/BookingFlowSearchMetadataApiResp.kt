/*
 * Decodes one search metadata entry from JSON, mapping the is_common key to isCommon.
 */
package com.brasazo.api.bookingflow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BookingFlowSearchMetadataApiResp(val query: String, @SerialName("is_common") val isCommon: Boolean)
