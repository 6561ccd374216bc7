/*
 * Passes every availability through unchanged while counting emissions in the owning flow's shared
 * counter, and logs the practitioner name for the first.
 */
package com.brasazo.booking.filter

import kotlinx.coroutines.flow.FlowCollector
import unnamed.Logger2
import unnamed.PractitionerAvailability

class FetchLoadedCountCollector(
    private val downstream: FlowCollector<PractitionerAvailability>,
    private val outer: FetchLoadedCountFlow,
) : FlowCollector<PractitionerAvailability> {

    override suspend fun emit(value: PractitionerAvailability) {
        // Only the first loaded practitioner is logged
        if (outer.count.element++ == 0) {
            Logger2.e("loaded " + value.practitioner.name)
        }
        downstream.emit(value)
    }
}
