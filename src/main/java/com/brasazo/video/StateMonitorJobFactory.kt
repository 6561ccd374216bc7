/*
 * Creates a fresh, uncompleted coroutine Job each time it is invoked.
 */
package com.brasazo.video

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

internal object StateMonitorJobFactory : () -> CompletableJob {
    override fun invoke() = Job()
}
