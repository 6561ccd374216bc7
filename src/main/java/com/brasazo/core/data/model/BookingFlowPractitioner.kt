/*
 * Describes one practitioner in the booking flow. It also acts as a PractitionerGroup that holds
 * only this practitioner.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.VerticalObject
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.SpecialtyId
import com.brasazo.joint.model.ids.VerticalId
import com.soywiz.klock.DateTimeTz

data class BookingFlowPractitioner(
    val practitionerId: PractitionerId,
    override val name: String,
    val isPrescriber: Boolean,
    val imageUrl: String?,
    val nextAvailability: DateTimeTz?,
    val verticalsIds: Set<VerticalId>,
    val specialities: Set<SpecialtyId>,
    val recommendedForMember: Boolean,
    val jobTitle: String? = null,
    val verticals: List<VerticalObject> = emptyList()
) : PractitionerGroup {
    /**
     * This set is rebuilt on each read as a one-element set, so the group always holds exactly
     * this practitioner's id.
     */
    override val practitionerIds: Set<PractitionerId>
        get() = setOf(practitionerId)

    companion object
}
