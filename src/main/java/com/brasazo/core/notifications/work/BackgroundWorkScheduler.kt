/*
 * Makes sure appointment sync work runs. It asks WorkManager for work tagged as periodic sync and,
 * when there is none, enqueues a one-off sync worker. Both WorkManager futures are awaited without
 * blocking: each is read at once when already done, or else awaited through a listener that
 * resumes a suspended coroutine. Failures surface as the underlying cause rather than the
 * ExecutionException wrapper.
 */
package com.brasazo.core.notifications.work

import android.annotation.SuppressLint
import androidx.work.DirectExecutor
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.Logger

object BackgroundWorkScheduler {

    @SuppressLint("RestrictedApi")
    suspend fun runAppointmentSync() {

        val periodicSync = WorkManager.getInstance()
            .getWorkInfosByTag("periodic_appointment_sync")

        // A finished future is read directly, so get() cannot block here.
        val periodicSyncInfos = if (periodicSync.isDone) {
            try {
                periodicSync.get()
            } catch (e: ExecutionException) {
                // The original cause is rethrown so that callers do not have to unwrap
                // ExecutionException.
                throw e.cause ?: e
            }
        } else {
            // The listener runs on the thread that completes the future and resumes the coroutine
            // with its result; a cancelled future cancels the coroutine instead.
            suspendCancellableCoroutine<List<WorkInfo>> { cont ->
                periodicSync.addListener(
                    {
                        try {
                            cont.resume(periodicSync.get())
                        } catch (e: Throwable) {
                            when (e) {
                                is CancellationException -> cont.cancel(e.cause ?: e)
                                else -> cont.resumeWithException(e.cause ?: e)
                            }
                        }
                    },
                    DirectExecutor.INSTANCE
                )
            }
        }

        // Any returned WorkInfo, whatever its state, counts as an existing periodic sync and skips
        // the one-off enqueue.
        if (periodicSyncInfos.isEmpty()) {

            // No periodic sync is registered, so enqueue an immediate one
            val immediateSync = WorkManager.getInstance()
                .enqueue(
                    OneTimeWorkRequest.Builder(AppointmentNotificationSyncWorker::class.java)
                        .addTag("immediate_appointment_sync")
                        .build()
                )
                .result

            // This future is the enqueue operation's result, so it completes when the request is
            // accepted, not when the sync worker finishes.
            if (immediateSync.isDone) {
                try {
                    immediateSync.get()
                } catch (e: ExecutionException) {
                    throw e.cause ?: e
                }
            } else {
                suspendCancellableCoroutine<Any> { cont ->
                    immediateSync.addListener(
                        {
                            try {
                                cont.resume(immediateSync.get())
                            } catch (e: Throwable) {
                                when (e) {
                                    is CancellationException -> cont.cancel(e.cause ?: e)
                                    else -> cont.resumeWithException(e.cause ?: e)
                                }
                            }
                        },
                        DirectExecutor.INSTANCE
                    )
                }
            }
            // Reached only after the enqueue result was read or the coroutine resumed without an
            // exception.
            Logger.e("Immediate sync successfully enqueued")
        }
    }
}
