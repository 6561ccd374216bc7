package com.brasazo.core.data.model

import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.SpecialtyId
import com.brasazo.joint.model.ids.VerticalId

/**
 * A practitioner group narrowed by specialties, verticals and search words; every set is non-null,
 * so callers test emptiness instead of null.
 */
interface PractitionerFilter : PractitionerGroup {
    val isPractitioner: Boolean

    val specialtyIds: Set<SpecialtyId>

    val verticalIds: Set<VerticalId>

    override val practitionerIds: Set<PractitionerId>

    val words: Set<String>
}
