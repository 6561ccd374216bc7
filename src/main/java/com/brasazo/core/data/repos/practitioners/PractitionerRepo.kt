package com.brasazo.core.data.repos.practitioners

import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.joint.model.CareTeam
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.practitioner.PractitionerSummary
import com.brasazo.joint.model.practitioners.PractitionerSearchSpec

/**
 * Practitioners: the member's care team and care advocate, practitioners by id, and searches.
 */
interface PractitionerRepo {
    /**
     * Drops the cached practitioners so the next reads fetch them again.
     */
    suspend fun refresh()

    /**
     * Whether the member's care team is available.
     */
    suspend fun isSynced(): Boolean

    /**
     * The member's care advocate.
     */
    suspend fun getPractitioner(): Practitioner?

    suspend fun getPractitionerById(practitionerId: PractitionerId): Practitioner?

    suspend fun getAvailability(): CareTeam?

    suspend fun getPractitionerSummary(practitionerId: PractitionerId): PractitionerSummary?

    /**
     * Drops the cached care team.
     */
    suspend fun clearCache()

    suspend fun searchPractitioners(practitionerQuerySpec: PractitionerQuerySpec): List<Practitioner>

    suspend fun searchSummaries(practitionerSearchSpec: PractitionerSearchSpec): List<PractitionerSummary>

    suspend fun updatePractitioner(practitionerId: PractitionerId, transform: suspend (PractitionerSummary?) -> Practitioner?): Practitioner?
}
