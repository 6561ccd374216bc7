/*
 * Uploads one draft image attachment. doWork rebuilds FileUploadParameters from the input data,
 * finds the attachment and decodes its file into a bitmap. It uploads the bitmap through
 * ImageUploadRepo and saves the mapped results on the draft through DraftMessageRepo. A final
 * failure is saved on the draft as the error, with the attempt count.
 */
package com.brasazo.core.data.repos.messages.work

import android.content.Context
import android.graphics.BitmapFactory
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.brasazo.android.member.R
import com.brasazo.core.data.model.errors.RetryableNetworkExeption
import com.brasazo.core.data.model.messaging.AttachmentUploadResults
import com.brasazo.core.data.repos.images.ImageUploadRepo
import com.brasazo.core.data.repos.images.ImageUploadResults
import com.brasazo.core.data.repos.messages.DraftMessageRepo
import com.brasazo.core.di.Injector
import com.brasazo.joint.model.ids.AssetId
import com.brasazo.joint.utility.extensions.summary
import java.io.IOException
import javax.inject.Inject
import unnamed.Logger as Logger2

/**
 * Uploads one draft image attachment through the image upload API and stores the outcome on the
 * draft; WorkManager runs it again when doWork returns retry.
 */
class FileUploadWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {
    @Inject lateinit var imageUploadRepo: ImageUploadRepo
    @Inject lateinit var messageCreationRepo: DraftMessageRepo

    init {
        // Fills both @Inject fields from the application component at construction, so they are
        // set before WorkManager calls doWork.
        Injector.appComponent(context).inject(this)
    }

    /**
     * The image id becomes the AssetId in its string form, and retries records how many earlier
     * runs of this work there were.
     */
    private fun ImageUploadResults.toUploadResults(retries: Int): AttachmentUploadResults =
        AttachmentUploadResults(AssetId(imageId.toString()), imageUrl, size, transmitTime, totalTime, retries)

    override suspend fun doWork(): Result {
        val inputs = FileUploadParameters(inputData.keyValueMap.toMutableMap()).also {
            Logger2.info("inputs=$it")
        }
        // This lookup sits outside the try, so a missing attachment leaves doWork by exception and
        // nothing is saved on the draft.
        val target = messageCreationRepo.getDraftAttachment(inputs.draftMessageId, inputs.draftAttachmentId)
            ?: throw IllegalArgumentException("Attachment not found")
        return try {
            // use closes the stream. A null stream, or a bitmap that fails to decode, becomes an
            // IOException, which the final catch treats as unrecoverable.
            val bitmap = applicationContext.contentResolver.openInputStream(target.uri)
                ?.use { BitmapFactory.decodeStream(it) }
                ?: throw IOException("Unable to read image ${target.uri}")
            val maxSizePx = applicationContext.resources.getInteger(R.integer.max_user_profile_image_size)
            // The draft attachment id goes along as the upload's tag.
            imageUploadRepo.uploadImage(bitmap, maxSizePx, target.fileName, inputs.draftAttachmentId, UploadResultsReporter)
                .let {
                    messageCreationRepo.saveUploadResults(
                        inputs.draftMessageId,
                        inputs.draftAttachmentId,
                        it.toUploadResults(runAttemptCount)
                    )
                }
            Result.success()
        } catch (retryable: RetryableNetworkExeption) {
            Logger2.error("Retryable error: ${retryable.summary()}")
            // runAttemptCount starts at 0. With maxRetries 2, the runs at counts 0, 1 and 2 retry,
            // and the run at count 3 fails and saves the error.
            if (runAttemptCount <= inputs.maxRetries) Result.retry()
            else Result.failure().also { recordUploadFailure(inputs, retryable) }
        } catch (throwable: Throwable) {
            Logger2.error("Unrecoverable error when uploading: ${throwable.summary()}")
            Result.failure().also { recordUploadFailure(inputs, throwable) }
        }
    }

    private suspend fun recordUploadFailure(parameters: FileUploadParameters, throwable: Throwable) {
        messageCreationRepo.saveUploadResults(
            parameters.draftMessageId,
            parameters.draftAttachmentId,
            AttachmentUploadResults(throwable, runAttemptCount)
        )
    }
}
