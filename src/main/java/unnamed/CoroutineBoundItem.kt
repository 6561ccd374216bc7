/*
 * Ties coroutines to an adapter item's binding: the scope's Job is created lazily on first access
 * and cancelled on unbind.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

abstract class CoroutineBoundItem<T : ItemViewHolder> : AdapterItem<T>(),
        CoroutineScope {

    private var job: Job? = null

    override fun unbindViewHolder(viewHolder: T) {
        super.unbindViewHolder(viewHolder)
        job?.cancel()
        // Cleared so the next coroutineContext access creates a fresh Job.
        job = null
    }

    override val coroutineContext: CoroutineContext
        get() {
            val accessibleJob = job
            if (accessibleJob != null) return accessibleJob
            val newJob = Job()
            job = newJob
            return newJob
        }
}
