/*
 * Uploads a file from a content Uri to the asset service in three steps: it creates an asset
 * record to get an upload URL and form fields, posts the bytes there as multipart form data
 * through OkHttp, then polls the asset until the server reports it complete. uploadFile opens and
 * closes the stream, and uploadFromStream drives the steps and sends one analytics event for the
 * transfer and one for the verification. writeFile turns OkHttp's callback into a suspending call
 * through UploadCallback. Poll timings are read lazily from string resources, with defaults used
 * when none are given. Failures surface as exceptions, and socket timeouts are rewrapped as
 * retryable.
 */
package com.brasazo.core.data.repos.files

import android.annotation.SuppressLint
import android.app.Application
import android.net.Uri
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.AssetApi
import com.brasazo.core.api.vo.CreateAssetBody
import com.brasazo.core.api.vo.FileUploadResponse
import com.brasazo.core.data.model.errors.FileUploadException
import com.brasazo.core.data.model.errors.RetryableNetworkExeption
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.joint.model.ids.AssetId
import com.brasazo.joint.model.user.UserId
import com.brasazo.joint.utility.extensions.summary
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import unnamed.Logger2
import unnamed.getTimeAsLabeledOrNull

public class AssetUploadRepoImpl(
    private val assetUploadApi: AssetApi,
    val okHttpClient: OkHttpClient,
    private val prefs: AppStorage,
    val application: Application,
    private val analyticsTracker: AnalyticsEventSource,
) : BaseRepo(), AssetUploadRepo {

    /**
     * Constants are matched against the polled cursor after uppercasing it, so "complete" maps to
     * COMPLETE.
     */
    private enum class AssetState {
        UPLOADING,
        COMPLETE,
        CANCELLED,
        REJECTED
    }

    /**
     * Base wait between polls, scaled up by the backoff in pollAssetState; 500 ms when the
     * resource yields null.
     */
    private val postUploadReadyPollPeriod: Long by lazy {
        application.resources.getTimeAsLabeledOrNull(R.string.asset_post_upload_ready_poll_period)
            ?: 500L
    }

    /**
     * Wait before the first poll, giving the server time to process the upload.
     */
    private val postUploadReadyInitialPollPeriod: Long by lazy {
        application.resources.getTimeAsLabeledOrNull(R.string.asset_post_upload_ready_poll_initial_period)
            ?: 1500L
    }

    /**
     * Overall poll budget, measured from before the initial wait, so the default 1500 ms initial
     * delay uses part of the default 10 000 ms.
     */
    private val postUploadPollTimeout: Long by lazy {
        application.resources.getTimeAsLabeledOrNull(R.string.asset_post_upload_poll_time)
            ?: 10_000L
    }

    /**
     * @exception FileUploadException
     */
    @SuppressLint("DefaultLocale")
    private suspend fun pollAssetState(
        assetId: AssetId,
        userId: UserId?
    ) {
        // Each poll increments this count, and the count drives the backoff below.
        var attemptCnt = 0
        val startTime = System.currentTimeMillis()

        delay(postUploadReadyInitialPollPeriod)

        while (true) {
            // The timeout is checked only at the top of each pass, so a slow request or delay can
            // push the total past the budget by up to one cycle.
            if (System.currentTimeMillis() - startTime >= postUploadPollTimeout) {
                throw FileUploadException("File status poll timeout", 0)
            }
            val assetResult = assetUploadApi.getAsset(assetId, userId?.toString()).await()
            val pagination = assetResult.pagination
            Logger2.debug("Polled asset state, state=${pagination?.cursor}")

            // an unrecognized state is not thrown, so polling goes on until the timeout
            val state: Any = pagination?.cursor?.let { rawState ->
                runCatching {
                    AssetState.valueOf(rawState.uppercase())
                }.getOrNull()
            } ?: FileUploadException("Unrecognized state info", 0)

            // UPLOADING and an unmatched state both fall through to the delay; only COMPLETE
            // returns normally.
            when (state) {
                AssetState.UPLOADING -> {
                    // still uploading, poll again
                }
                AssetState.COMPLETE -> {
                    return
                }
                AssetState.CANCELLED -> {
                    throw FileUploadException("File upload cancelled by server", 0)
                }
                AssetState.REJECTED -> {
                    throw FileUploadException("File rejected by server", 0)
                }
            }

            // The period grows every two attempts: with 500 ms, attempts 0 and 1 wait 500,
            // attempts 2 and 3 wait 1000, and attempt 4 waits 1500.
            delay(postUploadReadyPollPeriod * (1 + (attemptCnt++ / 2)))
        }
    }

    private suspend fun uploadFromStream(
        stream: InputStream,
        length: Long,
        sourceFileName: String,
        userId: UserId?,
    ): FileUploadResponse {
        // create an asset for upload
        val preTsUploadAssetRequest = System.currentTimeMillis()
        // Step one: register the asset with its name and length; the response carries the asset
        // id, the upload URL and the form fields.
        val assetResult = CreateAssetBody
            .builder()
            .apply {
                fileName(sourceFileName)
                contentLength(length)
            }
            .build()
            .let { body ->
                assetUploadApi.createAsset(body, userId.toString()).await()
            }
        // Without data nothing can be uploaded, so this throws IllegalStateException.
        val data = assetResult.data ?: error("TBD")

        // write the data of the the file
        val preTsUploadFile = System.currentTimeMillis()
        // Step two: failures here, including the non-success status thrown below, are tracked with
        // the asset id and then rethrown.
        try {
            val response = writeFile(
                stream = stream,
                fileName = sourceFileName,
                url = data.uploadUrl,
                formData = data.uploadFormData,
                userId
            )
            // use closes the response whether or not the status check throws.
            response.use {
                if (!response.isSuccessful) {
                    throw FileUploadException("Error uploading $sourceFileName: ${response.message}", response.code)
                }
            }
        } catch (e: Exception) {
            Logger2.info("Tracking Event: and_attachment_upload (failed upload)")
            val attributes = EventAttributes(EventName.ATTACHMENT_UPLOAD.value).apply {
                setError(e.message)
                // The failure time is measured from before asset creation, so it includes the
                // create call.
                setUploadTime(System.currentTimeMillis() - preTsUploadAssetRequest)
                setAttachmentId(data.assetId.id)
                setAssetSize(length)
            }
            analyticsTracker.trackEvent(attributes)
            throw e
        }
        // The success time covers only the transfer, starting after the asset was created.
        val uploadDuration = System.currentTimeMillis() - preTsUploadFile
        Logger2.info("Tracking Event: and_attachment_upload (successful upload)")
        EventAttributes(EventName.ATTACHMENT_UPLOAD.value).apply {
            setError("none")
            setUploadTime(uploadDuration)
            setAttachmentId(data.assetId.id)
            setAssetSize(length)
            analyticsTracker.trackEvent(this)
        }

        // Step three: the file counts as ready only once polling sees COMPLETE; any poll failure
        // is tracked and rethrown.
        try {
            val preTsVerifyAsset = System.currentTimeMillis()
            pollAssetState(data.assetId, userId)
            val verificationDuration = System.currentTimeMillis() - preTsVerifyAsset
            Logger2.info("Tracking Event: and_verification_upload (successful asset polling)")
            EventAttributes(EventName.ATTACHMENT_VERIFICATION.value).apply {
                setError("none")
                setVerificationTime(verificationDuration)
                setAttachmentId(data.assetId.id)
                setAssetSize(length)
                analyticsTracker.trackEvent(this)
            }
            // Download and thumbnail URLs are built from the stored API base URL and the asset id,
            // not taken from the server's reply.
            return FileUploadResponse(
                id = data.assetId,
                imageUrl = Uri.parse("${prefs.getApiUrl()}v1/assets/${data.assetId}/download"),
                thumbNailUrl = Uri.parse("${prefs.getApiUrl()}v1/assets/${data.assetId}/thumbnail"),
                transmitTime = uploadDuration,
                verificationTime = verificationDuration,
                totalTime = System.currentTimeMillis() - preTsUploadAssetRequest
            )

        } catch (e: Exception) {
            Logger2.info("Tracking Event: and_verification_upload (failed asset polling)")
            EventAttributes(EventName.ATTACHMENT_VERIFICATION.value).apply {
                setError(e.message)
                // Measured from before asset creation, so this covers the whole upload, not just
                // polling.
                setVerificationTime(System.currentTimeMillis() - preTsUploadAssetRequest)
                setAttachmentId(data.assetId.id)
                setAssetSize(length)
                analyticsTracker.trackEvent(this)
            }
            throw e
        }
    }

    /**
     * Resumes the waiting coroutine exactly once, with the response or with the I/O error. The
     * caller owns the response and must close it.
     */
    class UploadCallback(
        private val continuation: CancellableContinuation<Response>
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            Logger2.error("Exception when uploading: ${e.summary()}")
            continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            continuation.resume(response)
        }

    }

    private suspend fun writeFile(
        stream: InputStream,
        fileName: String,
        url: String,
        formData: Map<String, String>,
        userId: UserId?
    ): Response {
        // Server-supplied form fields are added before the file part, and the file part's media
        // type is fixed to image/jpeg.
        val body = MultipartBody.Builder()
            .apply {
                setType(MultipartBody.FORM)
                for ((k, v) in formData) {
                    addFormDataPart(k, v)
                }
                // The progress callback only logs bytes written against the length.
                addFormDataPart(
                    "file",
                    fileName,
                    ProgressRequestBody(
                        "image/jpeg".toMediaTypeOrNull(),
                        stream,
                        { bytesWritten, contentLen, duration ->
                            Logger2.debug("file=$fileName, progress: $bytesWritten of $contentLen, duration=$duration ms")
                        }
                    )
                )
            }
            .build()

        // The user id travels in a custom header as well as in the form data.
        val request = Request.Builder()
            .url(url)
            .addHeader("XX_Maven_Id_XX", userId.toString())
            .post(body)
            .build()

        // Suspends until OkHttp answers on its own thread.
        return suspendCancellableCoroutine { continuation ->
            val call = okHttpClient.newCall(request)
            // Cancelling the coroutine cancels the HTTP call, so an abandoned upload does not keep
            // sending.
            continuation.invokeOnCancellation {
                call.cancel()
            }
            call.enqueue(UploadCallback(continuation))
        }
    }

    /**
     * Entry point: opens the content stream and hands it to uploadFromStream.
     */
    override suspend fun uploadFile(
        contentUri: Uri,
        sourceFileName: String,
        userId: UserId?
    ): FileUploadResponse {
        val contentResolver = application.contentResolver
        val stream = contentResolver.openInputStream(contentUri)
            ?: error("Unable to open stream for: $contentUri")

        // available() is only an estimate of readable bytes; on IOException the length reported to
        // the server becomes 0.
        val length = try {
            stream.available().toLong()
        } catch (ignored: IOException) {
            0L
        }

        // use closes the stream after the whole upload and poll, whether it succeeds or fails.
        return try {
            stream.use { uploadFromStream(stream, length, sourceFileName, userId) }
        } catch (e: SocketTimeoutException) {
            // Socket timeouts are rethrown as RetryableNetworkExeption so callers can tell them
            // apart and retry; other exceptions pass through unchanged.
            throw RetryableNetworkExeption("Timeout exception", e)
        }
    }
}
