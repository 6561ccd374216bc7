/*
 * Deletes a draft while holding cacheMutex. It first waits for WorkManager to cancel all work
 * tagged with the draft id. It then drops the draft from both in-memory maps, deletes its
 * attachments from assetCache, and removes its file tree on draftFileDispatcher.
 */
package com.brasazo.core.data.repos.messages

import androidx.work.DirectExecutor
import androidx.work.WorkManager
import com.brasazo.core.data.model.messaging.DraftMessageId
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Deletes a draft, both from cache and disk.
 */
internal suspend fun MessageCreationRepoImpl.deleteDraftBlock(
    draftId: DraftMessageId
): Boolean {
    return cacheMutex.withLock {
        val deletionFuture = WorkManager
            .getInstance()
            .cancelAllWorkByTag(draftId.toString())
            .result

        // While cancellation is still pending, the coroutine suspends until FutureResumer runs on
        // the completing thread; otherwise the finished result is read directly and its failure
        // cause is rethrown.
        if (!deletionFuture.isDone) {
            suspendCancellableCoroutine<Any?> { cont ->
                deletionFuture.addListener(
                    FutureResumer(
                        cont,
                        deletionFuture
                    ),
                    DirectExecutor.INSTANCE
                )
            }
        } else {
            try {
                deletionFuture.get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        }

        val removedDraft = draftsById[draftId]
        draftsById.remove(draftId)
        // Iterates over a snapshot of the keys so that channels whose id set becomes empty can be
        // removed during the loop.
        draftIdsByChannel.keys.toList().forEach { key ->
            draftIdsByChannel[key]?.let { ids ->
                ids.remove(draftId)
                if (ids.size == 0) {
                    draftIdsByChannel.remove(key)
                }
            }
        }
        removedDraft
            ?.attachments
            ?.forEach { assetCache.delete(it.id) }

        return@withLock withContext(draftFileDispatcher) {
            draftFileOfIdFor(draftId).deleteRecursively()
        }
    }
}
