package com.brasazo.joint.model.appointment

/**
 * Where an appointment stands, as the API's state names it.
 */
enum class AppointmentState {
    SCHEDULED,
    OVERDUE,
    CANCELLED,
    COMPLETED;

    companion object {
        /** Matches the API state ignoring case; a missing or unknown state counts as scheduled. */
        fun fromString(value: String?): AppointmentState =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: SCHEDULED
    }
}
