/*
 * Slot-unavailable error; the detail text reads "appointment not available: null" when no slot is
 * passed.
 */
package com.brasazo.core.data.model.errors

import com.brasazo.booking.common.models.AppointmentSlot

class AppointmentNotAvailableException(
    slot: AppointmentSlot? = null
) : ApplicationErrorException(
    "Sorry, that appointment is no longer available",
    "appointment not available: $slot"
)
