/*
 * Replaces a vertical's practitioner ids with those of all given practitioners that list its
 * vertical id.
 */
package com.brasazo.core.data.repos.metadata

import com.brasazo.core.data.model.BookingFlowPractitioner
import com.brasazo.core.data.model.BookingFlowVertical

// todo test me
internal class VerticalPractitionerLinker(
    private val practitioners: List<BookingFlowPractitioner>,
) : (BookingFlowVertical) -> BookingFlowVertical {

    @Suppress("DEPRECATION")
    override fun invoke(old: BookingFlowVertical): BookingFlowVertical {
        // Duplicates collapse in the set; no match yields an empty set rather than null.
        val adjusted = practitioners
            .filter { it.verticalsIds.contains(old.verticalId) }
            .map { it.practitionerId }
            .toSet()

        return old.copy(
            practitionerIds = adjusted,
        )
    }
}
