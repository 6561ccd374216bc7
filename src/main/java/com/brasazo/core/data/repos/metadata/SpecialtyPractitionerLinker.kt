/*
 * Replaces a specialty's practitioner ids with those of every given practitioner whose
 * specialities contain it.
 */
package com.brasazo.core.data.repos.metadata

import com.brasazo.core.data.model.BookingFlowPractitioner
import com.brasazo.core.data.model.BookingFlowSpecialty

// TODO test me
internal class SpecialtyPractitionerLinker(
    private val practitioners: List<BookingFlowPractitioner>,
) : (BookingFlowSpecialty) -> BookingFlowSpecialty {
    override fun invoke(old: BookingFlowSpecialty): BookingFlowSpecialty {
        // toSet drops duplicate ids; no match yields an empty set, not null.
        val adjusted = practitioners
            .filter { it.specialities.contains(old.specialityId) }
            .map { it.practitionerId }
            .toSet()

        return old.copy(practitionerIds = adjusted)
    }
}
