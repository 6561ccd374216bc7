/*
 * Sends one draft message in the background. doWork rebuilds MessageSubmitParmeters from the input
 * data, loads the draft by id and sends it through MessageRepo. It then saves a
 * DraftSubmissionResults holding either the sent message or the error. Retryable network errors
 * return retry until maxRetries is passed.
 */
package com.brasazo.core.data.repos.messages.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.brasazo.core.data.model.errors.RetryableNetworkExeption
import com.brasazo.core.data.model.messaging.DraftSubmissionResults
import com.brasazo.core.data.repos.messages.DraftMessageRepo
import com.brasazo.core.data.repos.messages.MessageRepo
import com.brasazo.core.di.Injector
import com.brasazo.joint.utility.extensions.summary
import javax.inject.Inject
import unnamed.Logger as Logger2

/**
 * Sends a draft once its attachments are uploaded (it runs after the draft's AssetUploadWorkers)
 * and reports the outcome to the draft store, which then schedules the store's cleanup.
 */
class MessageSubmitWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {
    @Inject lateinit var messageCreationRepo: DraftMessageRepo
    @Inject lateinit var messageRepo: MessageRepo

    init {
        // Injects both repos at construction, before doWork runs.
        Injector.appComponent(context).inject(this)
    }

    override suspend fun doWork(): Result {
        val inputs = MessageSubmitParmeters(inputData.keyValueMap.toMutableMap()).also {
            Logger2.info("inputs=$it")
        }
        // With no draft there is nothing to send or record against it, so the work fails after
        // logging the id.
        val draft = messageCreationRepo.getDraftById(inputs.draftMessageId)
            ?: return Result.failure().also { Logger2.error("Draft not found: ${inputs.draftMessageId}") }
        return try {
            val message = messageRepo.sendDraftMessage(draft)
            // Saving the message makes the submission results complete.
            messageCreationRepo.saveDraft(DraftSubmissionResults(draft.id, message = message))
            Result.success()
        } catch (retryable: RetryableNetworkExeption) {
            Logger2.error("Retryable error: ${retryable.summary()}")
            // runAttemptCount starts at 0. With maxRetries 1, the runs at counts 0 and 1 retry,
            // and the third run fails and saves the error on the draft.
            if (runAttemptCount <= inputs.maxRetries) Result.retry()
            else Result.failure().also {
                messageCreationRepo.saveDraft(DraftSubmissionResults(draft.id, error = retryable))
            }
        } catch (throwable: Throwable) {
            Logger2.error("Unrecoverable error when sending: ${throwable.summary()}")
            // Any other throwable is not retried; it is saved on the draft as the error at once.
            Result.failure().also {
                messageCreationRepo.saveDraft(DraftSubmissionResults(draft.id, error = throwable))
            }
        }
    }
}
