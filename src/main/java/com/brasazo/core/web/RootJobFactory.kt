/*
 * Shared factory that makes a new SupervisorJob per call, so a failing child doesn't cancel its
 * siblings.
 */
package com.brasazo.core.web

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

internal class RootJobFactory : () -> CompletableJob {
    companion object {
        val instance = RootJobFactory()
    }

    override operator fun invoke(): CompletableJob = SupervisorJob()
}
