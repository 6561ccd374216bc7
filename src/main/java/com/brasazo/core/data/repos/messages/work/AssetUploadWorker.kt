/*
 * Runs as a WorkManager job that uploads one draft attachment and stores the outcome on the draft.
 * doWork reads the ids and a retry limit from input data, loads the draft and attachment through
 * DraftMessageRepo, uploads the attachment's uri through AssetUploadRepo, and saves the converted
 * response. Cancellations and retryable network errors ask for a retry until the attempt count
 * passes the limit. Every final failure is saved as upload results built from the throwable.
 */
package com.brasazo.core.data.repos.messages.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.brasazo.core.api.vo.FileUploadResponse
import com.brasazo.core.data.model.errors.RetryableNetworkExeption
import com.brasazo.core.data.model.messaging.AttachmentUploadResults
import com.brasazo.core.data.model.messaging.DraftAttachment
import com.brasazo.core.data.repos.files.AssetUploadRepo
import com.brasazo.core.data.repos.messages.DraftMessageRepo
import com.brasazo.core.di.Injector
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.SizeP
import java.util.concurrent.CancellationException
import javax.inject.Inject
import unnamed.Logger2

class AssetUploadWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {
    @Inject lateinit var assetUploadRepo: AssetUploadRepo
    @Inject lateinit var messageCreationRepo: DraftMessageRepo

    init {
        // Fills the lateinit repos at construction so they are set before doWork reads them.
        Injector.appComponent(context).inject(this)
    }

    /**
     * Retries comes from the caller, and size is always SizeP(0, 0) here rather than read from the
     * response.
     */
    private fun FileUploadResponse.toUploadResults(
        retries: Int
    ): AttachmentUploadResults =
        AttachmentUploadResults(
            backendId = id,
            backendUrl = imageUrl,
            size = SizeP(0, 0),
            transmissionTime = transmitTime,
            totalTime = totalTime,
            retries = retries,
            thumbNailUrl = thumbNailUrl
        )

    override suspend fun doWork(): Result {
        val inputs = FileUploadParameters(inputData.keyValueMap.toMutableMap()).also {
            Logger2.info("inputs=$it")
        }
        val draftMessage = messageCreationRepo.getDraftById(inputs.draftMessageId)
        // These lookups run before the try, so a missing attachment escapes doWork with no failure
        // record saved; a missing draft only makes userId null.
        val target: DraftAttachment = messageCreationRepo.getDraftAttachment(
            inputs.draftMessageId,
            inputs.draftAttachmentId
        ) ?: throw IllegalArgumentException("Attachment not found")
        return try {
            Logger2.info("initiating upload for ${target.uri}")
            assetUploadRepo.uploadFile(
                file = target.uri,
                fileName = target.fileName.orEmpty(),
                userId = draftMessage?.userId
            ).let {
                messageCreationRepo.saveUploadResults(
                    inputs.draftMessageId,
                    inputs.draftAttachmentId,
                    it.toUploadResults(runAttemptCount)
                )
            }
            Result.success()
        } catch (ce: CancellationException) {
            Logger2.error("Upload worker cancelled")
            // runAttemptCount is 0 on the first run, so with maxRetries 2, attempts 0 to 2 retry
            // and attempt 3 fails, giving four runs in all.
            if (runAttemptCount <= inputs.maxRetries) Result.retry()
            else Result.failure().also {
                recordUploadFailure(inputs, ce, runAttemptCount)
            }
        } catch (retryable: RetryableNetworkExeption) {
            Logger2.error("Retryable error: ${retryable.summary()}")
            if (runAttemptCount <= inputs.maxRetries) Result.retry()
            else Result.failure().also {
                Logger2.error("Upload retries exceeded")
                recordUploadFailure(
                    inputs,
                    retryable,
                    runAttemptCount
                )
            }
        } catch (throwable: Throwable) {
            Logger2.error("Unrecoverable error when uploading: ${throwable.summary()}")
            // Any other error fails at once, whatever the attempt count.
            Result.failure().also { recordUploadFailure(inputs, throwable, runAttemptCount) }
        }
    }

    /**
     * Stores the error and attempt count in place of upload results, so the draft records the
     * failed outcome.
     */
    private suspend fun recordUploadFailure(
        parameters: FileUploadParameters,
        throwable: Throwable,
        retries: Int
    ) {
        messageCreationRepo.saveUploadResults(
            parameters.draftMessageId,
            parameters.draftAttachmentId,
            AttachmentUploadResults(throwable, retries)
        )
    }
}
