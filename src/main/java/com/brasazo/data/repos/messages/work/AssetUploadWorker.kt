/*
 * Uploads one draft attachment in the background and records the outcome on that draft. doWork
 * reads the draft and attachment ids from the input data and loads both through the message repo.
 * It sends the attachment's local file through the upload repo, then saves either the transfer
 * results or a failure record back through the message repo. Cancellation and retryable errors ask
 * WorkManager to retry until the run count passes maxRetries. Any other caught error is recorded
 * as a failure at once.
 */
package com.brasazo.data.repos.messages.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.brasazo.core.legacy.android.data.model.messages.AttachmentUploadResults
import com.brasazo.core.legacy.android.utility.SizeP
import dz.UploadInputData
import ew.AssetUploadRepo
import ew.UploadResponse
import fv.RetryableException
import gw.MessageCreationRepo
import java.util.concurrent.CancellationException
import javax.inject.Inject
import timber.log.Timber
import wx.ErrorFormatter
import xt.ErrorClassifier
import zu.AppComponentProvider

class AssetUploadWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    @Inject
    lateinit var assetUploadRepo: AssetUploadRepo

    @Inject
    lateinit var messageCreationRepo: MessageCreationRepo

    init {
        AppComponentProvider
            .get(context)
            .inject(this)
    }

    /**
     * Builds a failure record from the full stack trace, the classifier's error type and the run
     * count. It stores that record on the same draft attachment that a successful upload updates.
     */
    private suspend fun reportFailure(parameters: UploadInputData, t: Throwable, retries: Int) {
        val results = AttachmentUploadResults(
            error = t.stackTraceToString(),
            errorType = ErrorClassifier.classify(t),
            attemptCount = retries
        )

        messageCreationRepo.saveUploadResults(parameters.draftId, parameters.attachmentId, results)
    }

    /**
     * The size is always set to zero by zero here, and attemptCount is the run count that is
     * passed in.
     */
    private fun UploadResponse.toUploadResults(retries: Int): AttachmentUploadResults {
        return AttachmentUploadResults(
            sourceName = sourceName,
            sourceUri = sourceUri,
            size = SizeP(0, 0),
            bytesTotal = bytesTotal,
            bytesSent = bytesSent,
            attemptCount = retries
        )
    }

    override suspend fun doWork(): Result {
        val parameters = UploadInputData(inputData.keyValueMap)
        Timber.i("inputs=$parameters")

        // The draft may be missing, in which case the user id sent is null. A missing attachment
        // throws before the try block, so no failure record is saved for it.
        val draft = messageCreationRepo.getDraftMessage(parameters.draftId)
        val draftAttachment = messageCreationRepo.getDraftAttachment(parameters.draftId, parameters.attachmentId)
            ?: throw IllegalArgumentException("Attachment not found")

        try {
            Timber.i("initiating upload for ${draftAttachment.localUri}")
            val response = assetUploadRepo.uploadAttachment(
                draftAttachment.localUri,
                draftAttachment.sourceName.orEmpty(),
                draft?.userId
            )

            val results = response.toUploadResults(runAttemptCount)
            messageCreationRepo.saveUploadResults(parameters.draftId, parameters.attachmentId, results)
            return Result.success()
        } catch (e: CancellationException) {
            Timber.e("Upload worker cancelled")
            // runAttemptCount is 0 on the first run. With maxRetries 2, runs 0, 1 and 2 retry, and
            // the fourth run (count 3) records a failure.
            return if (runAttemptCount <= parameters.maxRetries) {
                Result.retry()
            } else {
                reportFailure(parameters, e, runAttemptCount)
                Result.failure()
            }
        } catch (t: RetryableException) {
            Timber.e("Retryable error: ${ErrorFormatter.format(t)}")
            // Retry until the allowed attempts are used up, then record the failure
            return if (runAttemptCount <= parameters.maxRetries) {
                Result.retry()
            } else {
                Timber.e("Upload retries exceeded")
                reportFailure(parameters, t, runAttemptCount)
                Result.failure()
            }
        } catch (e: Throwable) {
            // Errors that are neither cancellations nor retryable are recorded and fail without a
            // retry.
            Timber.e("Unrecoverable error when uploading: ${ErrorFormatter.format(e)}")
            reportFailure(parameters, e, runAttemptCount)
            return Result.failure()
        }
    }
}
