/*
 * Serves as an upload progress callback that accepts each report and discards it; invoke only
 * forwards to reportProgress.
 */
package com.brasazo.core.data.repos.messages.work

import com.brasazo.core.data.repos.images.UploadProgressReport

object UploadResultsReporter: (UploadProgressReport) -> Unit {
    override operator fun invoke(prog: UploadProgressReport) {
        reportProgress(prog)
    }

    fun reportProgress(prog: UploadProgressReport) {
        // Progress updates are ignored.
    }
}
