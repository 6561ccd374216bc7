package com.brasazo.joint.model.practitioner

import com.brasazo.joint.model.VerticalObject
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.VerticalId
import com.soywiz.klock.DateTimeTz

/**
 * What a practitioner list shows of a practitioner.
 */
interface PractitionerInfo {
    val practitionerId: PractitionerId
    val name: String
    val jobTitle: String
    val mayPrescribe: Boolean
    val imageUrl: String?
    val nextAvailability: DateTimeTz?
    val verticals: List<VerticalObject>
    val recommendedForMember: Boolean

    /**
     * The ids of [verticals], in order and with duplicates; empty when there are none.
     */
    val verticalIds: List<VerticalId>
        get() = verticals.map { it.id }
}
