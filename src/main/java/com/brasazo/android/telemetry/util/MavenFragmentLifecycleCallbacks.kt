/*
 * Reports fragment load time. When an added fragment is created, it stores the current time under
 * the fragment's class name and sends a start event. When that fragment resumes, it computes the
 * elapsed milliseconds, clears the entry and sends a finish event. Because entries are keyed by
 * class name, instances of the same class share one slot, and a later creation overwrites the
 * earlier start time.
 */
package com.brasazo.android.telemetry.util

import android.os.Bundle

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.FragmentLoadEvent

import java.time.Duration
import java.time.Instant

/**
 * An implementation of [FragmentManager.FragmentLifecycleCallbacks] to report telemetry
 * when Fragments are created and resumed.
 */
class MavenFragmentLifecycleCallbacks(
    val telemetryService: TelemetryService,
    val currentTime: () -> Instant
) : FragmentManager.FragmentLifecycleCallbacks() {

    @VisibleForTesting
    internal val fragmentMap = mutableMapOf<String, Instant>()

    override fun onFragmentCreated(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        savedInstanceState: Bundle?
    ) {
        super.onFragmentCreated(fragmentManager, fragment, savedInstanceState)
        // A fragment not yet added at creation gets no entry, so its resume is ignored.
        if (fragment.isAdded) {
            val startTime = currentTime()
            val fragmentName = fragment.javaClass.name
            fragmentMap[fragmentName] = startTime
            telemetryService.processEvent(FragmentLoadEvent.Start(fragmentName))
        }
    }

    override fun onFragmentResumed(fragmentManager: FragmentManager, fragment: Fragment) {
        super.onFragmentResumed(fragmentManager, fragment)
        val loadTime = currentTime()
        val fragmentName = fragment.javaClass.name
        if (fragmentMap.containsKey(fragmentName)) {
            val startTime = fragmentMap[fragmentName]
            // For example, a start of 1000 ms and a resume at 1250 ms give a finish event of 250.
            val duration = Duration.between(startTime, loadTime)
            // With the entry removed, later resumes of the same fragment send no finish event
            // until it is created again.
            fragmentMap.remove(fragmentName)
            telemetryService.processEvent(FragmentLoadEvent.Finish(fragmentName, duration.toMillis()))
        }
    }
}
