/*
 * Supplies a Job to a CoroutineScope property lazily: each read reuses the stored Job unless it is
 * missing or cancelled, otherwise creator makes a new one and stores it.
 */
package com.brasazo.joint.utility.coroutines

import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/** Property delegate that creates a Job if necessary on-access. */
class JobCreatorDelegate(
    private val creator: () -> Job = { SupervisorJob() }
) {
    private var job: Job? = null
    private fun getOrCreateJob(): Job = synchronized(this) {
        // The identity check in the completion handler stops an old finished Job from clearing a
        // newer replacement.
        job?.takeIf { !it.isCancelled } ?: creator().also { c ->
            c.invokeOnCompletion { synchronized(this) { if (job === c) job = null } }
            job = c
        }
    }
    @Suppress("UnusedPrivateMember")
    operator fun getValue(thisRef: CoroutineScope, property: KProperty<*>) =
        job?.let { j -> if (j.isCancelled) null else j } ?: getOrCreateJob()
}
