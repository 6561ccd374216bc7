/*
 * Returns the first group member marked as a care advocate, or null if no member is.
 */
package com.brasazo.core.data.repos.practitioners

import com.brasazo.joint.model.CareTeamGroup
import com.brasazo.joint.model.practitioner.Practitioner

internal object CareCoordinatorFinder {

    fun findCareCoordinator(g: CareTeamGroup): Practitioner? =
        g.members.find { member -> member.careAdvocate }

}
