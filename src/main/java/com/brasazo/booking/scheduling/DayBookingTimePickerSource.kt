package com.brasazo.booking.scheduling

/**
 * Where the day/time picker sheet was opened from. From the booking confirmation the chosen slot
 * is booked in place; from anywhere else it leads into the booking flow.
 */
enum class DayBookingTimePickerSource {
    PRACTITIONER_PROFILE,
    DASHBOARD,
    BOOKING_CONFIRMATION,
}
