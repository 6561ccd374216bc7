package com.brasazo.joint.model.user

/**
 * A postal address: two street lines, city, state and postal code.
 */
interface UserProfile {
    val address1: String
    val address2: String
    val city: String
    val state: String
    val postalCode: String
}
