package com.brasazo.joint.model.user

import com.brasazo.joint.model.ids.PractitionerId

/**
 * A user account as shown beside messages and appointments, a member's or a practitioner's;
 * practitionerId is null unless the account is a practitioner's.
 */
interface PractitionerAccount {
    val firstName: String
    val lastName: String
    val avatarUrl: String?
    val imageUrl: String?
    val isEnterprise: Boolean?
    val state: String?
    val role: UserRole
    val practitionerId: PractitionerId? get() = null
    /** The name shown beside the account's messages: "Ann Lee". */
    val name: String get() = "$firstName $lastName"
}
