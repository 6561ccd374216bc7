/*
 * Walks slotQueue as a flow, looks up each date in productDaysCache and hands the cached entries
 * to harvestProductMappings after logging their count. Failures are logged per date and for the
 * whole loop, but CancellationException is always rethrown so cancellation still stops the
 * coroutine.
 */
package com.brasazo.core.data.repos.booking

import com.brasazo.joint.utility.extensions.summary
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import unnamed.Logger2

private suspend fun BookingRepoImplK.loadAvailability() {
    try {
        slotQueue.asFlow().collect { date ->
            val res = productDaysCache[date] ?: run {
                // An uncached date is skipped; return@collect ends only this element, and
                // collection continues with the next date.
                return@collect
            }

            Logger2.info("primed availability for ${date}, got ${res.size}")
            try {
                harvestProductMappings(res)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger2.error("Error when loading booking_flow_availability: ${e.summary()}")
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Logger2.error("Error when loading booking_flow_availability: ${e.summary()}")
    }
}
