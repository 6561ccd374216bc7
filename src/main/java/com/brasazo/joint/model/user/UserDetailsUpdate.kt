/*
 * Read-only view over a string-keyed map of user detail changes; each property is delegated to a
 * MapPropertyDelegate on the same map, and equality, hashing and text form come from that map
 * alone.
 */
package com.brasazo.joint.model.user

import com.brasazo.joint.model.metadata.State
import com.soywiz.klock.Date
import unnamed.MapPropertyDelegate
import unnamed.PhoneNumber

public class UserDetailsUpdate(
    private val map: Map<String, Any?>,
) {
    val birthDate: Date? by MapPropertyDelegate(map)
    val fullName: FullName? by MapPropertyDelegate(map)
    val address1: String? by MapPropertyDelegate(map)
    val address2: String? by MapPropertyDelegate(map)
    val city: String? by MapPropertyDelegate(map)
    val state: State? by MapPropertyDelegate(map)
    val postalCode: String? by MapPropertyDelegate(map)
    val country: String? by MapPropertyDelegate(map)
    val phoneNumber: PhoneNumber? by MapPropertyDelegate(map)
    val imageUrl: String? by MapPropertyDelegate(map)
    val emailAddress: String? by MapPropertyDelegate(map)
    val optInNotesSharing: Boolean? by MapPropertyDelegate(map)
    val imageId: Long? by MapPropertyDelegate(map)

    /**
     * Two updates are equal when their maps hold equal entries, whichever map instances they wrap.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (other is UserDetailsUpdate && map == other.map)

    override fun hashCode(): Int = map.hashCode()
    /**
     * Prints every map entry, including values such as email address or phone number.
     */
    override fun toString(): String = "UserDetailsUpdate(map=$map)"
}
