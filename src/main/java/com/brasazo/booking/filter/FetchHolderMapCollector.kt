/*
 * Maps each incoming practitioner availability to an adapter item, using the owning flow's
 * predicate and the fragment's filterPeriod, then forwards it downstream in order.
 */
package com.brasazo.booking.filter

import kotlinx.coroutines.flow.FlowCollector
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import unnamed.PractitionerAvailability

class FetchHolderMapCollector(
    private val downstream: FlowCollector<AdapterItem<ItemViewHolder>>,
    private val outer: FetchHolderMapFlow,
) : FlowCollector<PractitionerAvailability> {

    override suspend fun emit(value: PractitionerAvailability) {
        // filterPeriod is read from the fragment on every emission, so each item uses the period
        // current when it arrives.
        val adapterItem = with(outer.fragment) {
            value.toAdapterItem(outer.predicate, filterPeriod)
        }
        downstream.emit(adapterItem)
    }
}
