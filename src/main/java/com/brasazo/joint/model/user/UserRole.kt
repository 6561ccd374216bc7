package com.brasazo.joint.model.user

/**
 * The side of an appointment a user is on.
 */
enum class UserRole {
    MEMBER,
    PRACTITIONER;

    companion object {
        /** The API's role name, matched ignoring case; a missing or unknown role is a member. */
        fun fromApiValue(value: String?): UserRole =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: MEMBER
    }
}
