package com.brasazo.core.appointments.pharmacy

import com.brasazo.joint.model.user.UserPersonalDetails

/**
 * Needs birthDate, location and an address with non-blank email, both names, state and country.
 * Whitespace-only values fail.
 */
fun UserPersonalDetails.isComplete(): Boolean {

    if (birthDate == null)   return false
    if (location == null)    return false
    return when (val address = this.address) {
        null -> false
        else -> address.email.isNullOrBlank().not()
                && address.lastName.isNullOrBlank().not()
                && address.state.isNullOrBlank().not()
                && address.firstName.isNullOrBlank().not()
                && address.country.isNullOrBlank().not()

    }

}
