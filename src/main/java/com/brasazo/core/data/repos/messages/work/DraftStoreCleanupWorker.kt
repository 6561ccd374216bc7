/*
 * Deletes stored drafts that have stayed too long in one state, as a background coroutine job.
 * doWork reads optional per-state age limits from the worker input. For each limit present it
 * calls deleteInState, which loads the drafts in that state, dates each through stateTimestamp and
 * deletes those old enough. The repository is injected in init, so it is set before doWork runs.
 */
package com.brasazo.core.data.repos.messages.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.core.data.repos.messages.DraftMessageRepo
import com.brasazo.core.di.Injector
import javax.inject.Inject
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import unnamed.Logger

public class DraftStoreCleanupWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters) {
    @Inject
    lateinit var messageCreationRepo : DraftMessageRepo

    init {
        Injector.appComponent(context).inject(this)
    }
    
    /**
     * Returns when a draft's age starts counting for the given state; if that state's field is
     * null, it falls back to createdAt.
     */
    private fun stateTimestamp(message: DraftMessage, state: DraftMessageState): ZonedDateTime {
        return when(state) {
            DraftMessageState.EDITING -> message.createdAt
            DraftMessageState.PENDING -> message.createdAt
            DraftMessageState.SUBMITTING -> message.updatedAt
            DraftMessageState.COMPLETE -> message.completedAt
            DraftMessageState.FAILED -> message.updatedAt
        } ?: message.createdAt
    }

    override suspend fun doWork(): Result {
        Logger.error("Draft Store Cleanup")

        // Missing keys default to null, and a null limit skips its state; PENDING drafts are never
        // cleaned here.
        val params = DraftStoreCleanupParameters(inputData.keyValueMap.toMutableMap().withDefault { null })
        // One shared now makes every pass measure age against the same instant.
        val now = ZonedDateTime.now()
        params.maxCompleteAgeSec?.let { maxAgeSec ->
            deleteInState(DraftMessageState.COMPLETE, maxAgeSec, now)
        }
        params.maxFailedAgeSec?.let { maxAgeSec ->
            deleteInState(DraftMessageState.FAILED, maxAgeSec, now)
        }
        params.maxSubmittingAgeSec?.let { maxAgeSec ->
            deleteInState(DraftMessageState.SUBMITTING, maxAgeSec, now)
        }
        params.maxEditingAgeSec?.let { maxAgeSec ->
            deleteInState(DraftMessageState.EDITING, maxAgeSec, now)
        }

        return Result.success()
    }

    private suspend fun deleteInState(state: DraftMessageState, ageSec: Int, now: ZonedDateTime) {
        messageCreationRepo.findDrafts(
            states = setOf(state)
        ).mapNotNull { draftId ->
            messageCreationRepo.getDraftById(draftId)
        }.filter { candidate ->
            val timestamp = stateTimestamp(candidate, state)
            // Counts whole seconds elapsed and includes the limit: with ageSec 3600, drafts 5400
            // or exactly 3600 seconds old are both deleted.
            return@filter ChronoUnit.SECONDS.between(timestamp, now) >= ageSec
        }.forEach { messageToDelete ->
            Logger.error("Deleting draft: ${messageToDelete.id}")
            messageCreationRepo.deleteDraft(messageToDelete.id)
        }
    }
}
