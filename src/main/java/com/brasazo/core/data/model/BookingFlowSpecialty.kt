/*
 * Models a specialty with search keywords as a PractitionerGroup.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.SpecialtyId

/**
 * practitionerIds may be null and defaults to null.
 */
data class BookingFlowSpecialty(
    val specialityId: SpecialtyId,
    override val name: String,
    val keywords: List<String>,
    override val practitionerIds: Set<PractitionerId>? = null
) : PractitionerGroup {

    companion object
}
