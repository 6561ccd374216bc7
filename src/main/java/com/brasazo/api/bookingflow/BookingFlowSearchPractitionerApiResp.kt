/*
 * Decodes a practitioner search result with a required numeric id and name.
 */
package com.brasazo.api.bookingflow

import kotlinx.serialization.Serializable

@Serializable
data class BookingFlowSearchPractitionerApiResp(val id: Long, val name: String)
