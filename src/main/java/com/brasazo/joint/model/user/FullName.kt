package com.brasazo.joint.model.user

/**
 * A member's name; middleName is empty when the member has none.
 */
data class FullName(
    val firstName: String,
    val middleName: String,
    val lastName: String
) {
    /** The name as shown: the non-blank parts joined by single spaces. */
    val value: String
        get() = listOf(firstName, middleName, lastName).filter { it.isNotBlank() }.joinToString(" ")
}
