package com.brasazo.core.data.model

import com.brasazo.joint.model.ids.PractitionerId

/**
 * A named set of practitioner IDs that holds no duplicates; null when the group names none.
 */
interface PractitionerGroup {
    val name: String

    val practitionerIds: Set<PractitionerId>?
}
