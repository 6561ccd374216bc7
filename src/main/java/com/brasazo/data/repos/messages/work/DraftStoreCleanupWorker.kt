/*
 * Deletes old message drafts in the background. doWork reads optional age limits for each state
 * from the input data. For each limit that is supplied, it prunes the drafts in that state whose
 * age is at least the limit. Age runs from a timestamp chosen by state up to one now that all
 * passes share. States without a limit are left alone, and PENDING drafts are never pruned here.
 */
package com.brasazo.data.repos.messages.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.brasazo.core.legacy.android.data.model.messages.DraftMessage
import dz.CleanupInputData
import gw.MessageCreationRepo
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import javax.inject.Inject
import pv.DraftState
import timber.log.Timber
import zu.AppComponentProvider

class DraftStoreCleanupWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    @Inject
    lateinit var messageCreationRepo: MessageCreationRepo

    init {
        AppComponentProvider
            .get(context)
            .inject(this)
    }

    // Time from which a draft's age in the given state is measured
    private fun DraftMessage.getSortTime(state: DraftState): ZonedDateTime {
        // COMPLETE ages from completion, SUBMITTING and FAILED from submission, and EDITING and
        // PENDING from creation. A null chosen time falls back to timeCreated.
        return when (state) {
            DraftState.COMPLETE -> timeCompleted
            DraftState.EDITING -> timeCreated
            DraftState.PENDING -> timeCreated
            DraftState.SUBMITTING -> timeSubmitted
            DraftState.FAILED -> timeSubmitted
        } ?: timeCreated
    }

    /**
     * Loads every draft id in the state and skips ids whose draft no longer loads. It then deletes
     * each draft whose whole-second age is at least ageSec. For example, with ageSec 3600, a draft
     * completed 3600 or more seconds before now is deleted.
     */
    private suspend fun pruneDrafts(state: DraftState, ageSec: Int, now: ZonedDateTime) {
        messageCreationRepo.getDraftIds(states = setOf(state))
            .map { messageCreationRepo.getDraftMessage(it) }
            .filterNotNull()
            .filter { ChronoUnit.SECONDS.between(it.getSortTime(state), now) >= ageSec }
            .forEach {
                Timber.i("Deleting draft: ${it.draftId}")
                messageCreationRepo.deleteDraft(it.draftId)
            }
    }

    override suspend fun doWork(): Result {
        Timber.i("Draft Store Cleanup")
        val inputs = CleanupInputData(inputData.keyValueMap)
        // Taking the time once makes all four passes compare against the same moment.
        val now = ZonedDateTime.now()

        // A null age leaves the drafts in that state untouched.
        inputs.completeAgeSec?.let { pruneDrafts(DraftState.COMPLETE, it, now) }
        inputs.failedAgeSec?.let { pruneDrafts(DraftState.FAILED, it, now) }
        inputs.submittingAgeSec?.let { pruneDrafts(DraftState.SUBMITTING, it, now) }
        inputs.editingAgeSec?.let { pruneDrafts(DraftState.EDITING, it, now) }

        return Result.success()
    }
}
