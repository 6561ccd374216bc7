/*
 * Holds a user's personal profile as an immutable value; birth date, location, address, phone
 * number and image URL may be null, and the other fields are required.
 */
package com.brasazo.joint.model.user

import com.brasazo.joint.model.metadata.State
import com.soywiz.klock.Date
import unnamed.PhoneNumber

data class UserPersonalDetails(
    val id: UserId,
    val birthDate: Date?,
    val fullName: FullName,
    val location: State?,
    val address: MemberAddress?,
    val phoneNumber: PhoneNumber?,
    val imageUrl: String?,
    val isEnterprise: Boolean,
    val emailAddress: String,
    val optedInNotesSharing: Boolean,
    val imageId: Long
)
