/*
 * Rebuilds a practitioner with its referenced verticals resolved from the given list, and a job
 * title taken from the first id it lists.
 */
package com.brasazo.core.data.repos.metadata

import com.brasazo.core.data.model.BookingFlowPractitioner
import com.brasazo.core.data.model.BookingFlowVertical

// TODO test me
internal class PractitionerVerticalLinker(
    private val verticals: List<BookingFlowVertical>,
) : (BookingFlowPractitioner) -> BookingFlowPractitioner {
    override fun invoke(old: BookingFlowPractitioner): BookingFlowPractitioner {
        val fetched = verticals.filter {
            old.verticalsIds.contains(it.verticalId)
        }

        // Null when the first id has no match; first() only runs if fetched is non-empty, so it
        // cannot throw.
        val jobTitle = fetched.firstOrNull {
            it.verticalId == old.verticalsIds.first()
        }?.name

        return old.copy(
            jobTitle = jobTitle,
            verticals = fetched.map(BookingFlowVertical::toVerticalObject),
        )
    }
}
