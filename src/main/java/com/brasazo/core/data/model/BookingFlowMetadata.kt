/*
 * Bundles the specialty, vertical and practitioner lists used by the booking flow.
 */
package com.brasazo.core.data.model

data class BookingFlowMetadata(
    val specialties: List<BookingFlowSpecialty>,
    val verticals: List<BookingFlowVertical>,
    val practitioners: List<BookingFlowPractitioner>
)
