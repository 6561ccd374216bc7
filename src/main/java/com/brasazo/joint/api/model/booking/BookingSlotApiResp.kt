package com.brasazo.joint.api.model.booking

import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.Serializable

/**
 * A bookable time, in UTC.
 */
@Serializable
data class BookingSlotApiResp(val start: ApiDateTime, val end: ApiDateTime)
