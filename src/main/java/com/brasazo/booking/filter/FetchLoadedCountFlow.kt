/*
 * Wraps a source flow with a counting collector; count is a shared mutable IntRef, so its total
 * persists across collections and is visible to whoever created it.
 */
package com.brasazo.booking.filter

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.PractitionerAvailability

class FetchLoadedCountFlow(
    private val source: Flow<PractitionerAvailability>,
    val count: Ref.IntRef,
) : Flow<PractitionerAvailability> {

    override suspend fun collect(collector: FlowCollector<PractitionerAvailability>) {
        source.collect(FetchLoadedCountCollector(collector, this))
    }
}
