/*
 * Forwards only the practitioner availabilities for which hasMatch accepts the owning flow's
 * predicate, or which are marked by-request.
 */
package com.brasazo.booking.filter

import kotlinx.coroutines.flow.FlowCollector
import unnamed.PractitionerAvailability

class FetchFilteredFilterCollector(
    private val downstream: FlowCollector<PractitionerAvailability>,
    private val outer: FetchFilteredFilterFlow,
) : FlowCollector<PractitionerAvailability> {

    override suspend fun emit(value: PractitionerAvailability) {
        // By-request entries pass even when no slot satisfies the predicate.
        if (value.hasMatch(outer.predicate) || value.isByRequest) {
            downstream.emit(value)
        }
    }
}
