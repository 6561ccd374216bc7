/*
 * Reports whether any booking slot satisfies the predicate; false if there are none.
 */
package com.brasazo.booking.filter

import unnamed.BookingSlot
import unnamed.PractitionerAvailability

fun PractitionerAvailability.hasMatch(predicate: (BookingSlot) -> Boolean): Boolean =
    bookingSlots.any(predicate)
