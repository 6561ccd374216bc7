/*
 * Adapts a flow of practitioner availabilities into adapter items for a DayFilterResultsFragment;
 * fragment and predicate are public because the collector reads them.
 */
package com.brasazo.booking.filter

import unnamed.BookingSlot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import unnamed.PractitionerAvailability

class FetchHolderMapFlow(
    private val source: Flow<PractitionerAvailability>,
    val fragment: DayFilterResultsFragment,
    val predicate: (BookingSlot) -> Boolean,
) : Flow<AdapterItem<ItemViewHolder>> {

    override suspend fun collect(collector: FlowCollector<AdapterItem<ItemViewHolder>>) {
        // Nothing is emitted until source is collected, and each collect builds a fresh mapping
        // collector.
        source.collect(FetchHolderMapCollector(collector, this))
    }
}
