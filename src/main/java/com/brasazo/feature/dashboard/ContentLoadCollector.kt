/*
 * Receives each LatticeState for DashboardFragment: every value rebinds the recycler view with its
 * items and navigation, and the first value with non-empty items sends a
 * FragmentLoadEvent.ContentLoad timed from fragment.createdAt to now.
 */
package com.brasazo.feature.dashboard

import com.brasazo.android.telemetry.events.FragmentLoadEvent
import com.brasazo.feature.dashboard.lattice.presentation.LatticeState
import java.time.Duration
import java.time.Instant
import pi0.h_2

class ContentLoadCollector(private val fragment: DashboardFragment) : h_2<LatticeState> {

    override suspend fun emit(value: LatticeState) {
        fragment.setupRecyclerView(value.items, value.navigation)

        val content = value.items

        // Report the load time once, on the first non-empty content
        if (content != null && content.isNotEmpty() == true) {
            fragment.createdAt?.let { createdAt ->
                fragment.telemetryService.processEvent(
                    FragmentLoadEvent.ContentLoad(
                        DashboardFragment::class.java.name,
                        Duration.between(createdAt, Instant.now()).toMillis(),
                    ),
                )
                // Clearing createdAt makes the report one-shot, so later emissions skip this block
                // until createdAt is set again.
                fragment.createdAt = null
            }
        }
    }
}
