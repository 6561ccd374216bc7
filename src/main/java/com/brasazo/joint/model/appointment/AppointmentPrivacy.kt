package com.brasazo.joint.model.appointment

/**
 * Whether the practitioner sees who the member is; [value] is the API's name for it.
 */
enum class AppointmentPrivacy(val value: String) {
    STANDARD("basic"),
    ANONYMOUS("anonymous");

    companion object {
        /** A missing or unknown value is standard privacy. */
        fun fromString(value: String?): AppointmentPrivacy =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: STANDARD
    }
}
