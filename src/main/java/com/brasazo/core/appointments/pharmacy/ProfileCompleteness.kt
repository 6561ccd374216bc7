/*
 * Reports a profile as complete only when birth date, location and address are present and email,
 * first name, last name, state and country are each non-blank; anything else gives false.
 */
package com.brasazo.core.appointments.pharmacy

import com.brasazo.joint.model.user.UserPersonalDetails

fun UserPersonalDetails.isComplete(): Boolean {

    if (birthDate == null)   return false
    if (location == null)    return false
    return when (val address = this.address) {
        null -> false
        else -> emailAddress.isNullOrBlank().not()
                && fullName.lastName.isNullOrBlank().not()
                && address.state.isNullOrBlank().not()
                && fullName.firstName.isNullOrBlank().not()
                && address.country.isNullOrBlank().not()

    }

}
