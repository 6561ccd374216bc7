/*
 * Uploads one bitmap as a JPEG multipart part and turns the server reply into ImageUploadResults.
 * uploadImage moves the work onto the IO dispatcher and logs successful results, while
 * doUploadImage resizes, encodes, checks the size limit, sends the part and logs and maps any
 * failure. A shared AtomicLong carries the transmit time from the body's progress callback back
 * into the final result and completion report. Progress goes out as a start event, then the body's
 * own callbacks, then a completion event.
 */
package com.brasazo.core.data.repos.images

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import com.brasazo.android.member.R
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.ImageUploadApi
import com.brasazo.core.api.vo.ImageUploadResponse
import com.brasazo.core.data.model.errors.RetryableNetworkExeption
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.SizeP
import com.brasazo.utility.extensions.getHttpErrorMessage
import com.brasazo.utility.extensions.resizeTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.awaitFirst
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import retrofit2.HttpException
import unnamed.Logger
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.concurrent.atomic.AtomicLong

class ImageUploadRepoImpl(
    private val application: Application,
    private val imageApi: ImageUploadApi,
    private val uploadLogger: UploadLogger) : BaseRepo(), ImageUploadRepo {

    /**
     * Read lazily on the first upload; the resource is in kilobytes and is multiplied by 1024L
     * into a Long byte count, so 500 becomes 512000.
     */
    private val maxImageContentSize by lazy {
        val kilobytes = application.resources.getInteger(R.integer.max_image_content_size_k)
        kilobytes * 1024L
    }

    override suspend fun uploadImage(bitmap: Bitmap,
                                     maxSizePx: Int,
                                     filename: String?,
                                     tag: Any?,
                                     progressReporter: ((UploadProgressReport)->Unit)?) : ImageUploadResults{

        return withContext(Dispatchers.IO){
            doUploadImage(bitmap, maxSizePx, filename, tag, progressReporter)
        }.also {
            // Only a returned result reaches this; a thrown exception skips it, so failures are
            // logged only inside doUploadImage.
            uploadLogger.saveUploadResults(it)
        }

    }

    private suspend fun doUploadImage(bitmap: Bitmap,
                                     maxSizePx: Int,
                                     filename: String?,
                                     tag: Any?,
                progressReporter: ((UploadProgressReport)->Unit)?) : ImageUploadResults{

        //startTime is before the image is resized including full processing overhead
        val startTime = System.currentTimeMillis()
        // Written by the reporter lambda and read after the upload finishes. If no
        // progressReporter was given, createReporter returns null, nothing sets it, and
        // transmitTime stays 0 in the result.
        val transmitTime = AtomicLong()
        val processedImage = bitmap.resizeTo(maxSizePx)

        // The reporter is built first because the body keeps the callback.
        val part = buildPart(processedImage, filename, createReporter(filename, startTime, transmitTime, progressReporter))

        try {
            // The limit applies to the encoded JPEG length, not the bitmap size. The check sits
            // inside try, so ImageTooLargeException reaches the Throwable branch and is saved as
            // an upload error.
            if (part.body.contentLength() > maxImageContentSize){
                throw ImageTooLargeException(filename?:"", part.body.contentLength(),
                    maxImageContentSize, tag)
            }

            //progress reporter first start event;
            progressReporter?.invoke(createProgress(part, filename, true, startTime, transmitTime))

            Logger.info("Uploading image, filename=${filename}, contentLength=${part.body.contentLength()}")
            // Suspends until the API's Rx stream emits its first response.
            val response = imageApi.uploadBinaryImage(part).awaitFirst()

            // totalTime runs from before the resize, so it includes resizing and JPEG encoding as
            // well as the network time.
            val result = buildResult(response, transmitTime.get(), System.currentTimeMillis() - startTime, part.body.contentLength(), tag)

            //progress reporter complete
            progressReporter?.invoke(createProgress(part, filename, false, startTime, transmitTime))
            return result
        } catch (ex : HttpException) {

            // This branch catches HttpException before the general Throwable branch, so the error
            // is saved once.
            uploadLogger.saveUploadError(ex, part.body.contentLength())

            val message = ex.getHttpErrorMessage()
            // Only an HttpException that yields a message becomes a RetryableNetworkExeption;
            // otherwise the original exception is rethrown unchanged.
            if (message != null) {
                Logger.error("HttpException when uploading image, code=${ex.code()} msg=${message}")
                throw RetryableNetworkExeption(message, ex)
            }

            throw ex
        } catch(ex: Throwable){
            Logger.error("Error uploading image, err=${ex.summary()}")

            uploadLogger.saveUploadError(ex, part.body.contentLength())
            throw ex
        }
    }

    private fun buildPart(
        processedImage: Bitmap,
        filename: String?,
        progressReporter: ((bytesSent: Int, totalFileBytes: Int, transmitTime: Long) -> Unit)?): MultipartBody.Part {

        val body = ChunkedRequestBody("image/jpeg".toMediaTypeOrNull(),
                                        processedImage.toJpegBytes(), progressReporter,
                                        application.resources.getInteger(R.integer.image_upload_segment_size))

        val actualFileName = filename ?: timestampString()
        return MultipartBody.Part.createFormData("image","$actualFileName.jpg", body)
    }

    /**
     * With start true, bytesSent is 0; otherwise it is the full content length, so the completion
     * event always shows the upload as complete.
     */
    private fun createProgress(part: MultipartBody.Part, filename: String?, start: Boolean, startTime: Long, transmitTime: AtomicLong)
    : UploadProgressReport {

        val contentLength = part.body.contentLength()
        return UploadProgressReport(
            currentImage = 0,
            totalImages = 1,
            bytesSent = if (start) 0 else contentLength.toInt(),
            totalFileBytes = contentLength.toInt(),
            transmitTime = transmitTime.get(),
            totalTime = System.currentTimeMillis() - startTime,
            fileName = filename ?: "",
            null)
    }


    /**
     * Adapts the body's three-argument callback to UploadProgressReport and records each transmit
     * value in the shared AtomicLong. Returns null when there is no caller reporter, so the body
     * gets no callback.
     */
    private fun createReporter(filename: String?,
                                startTime: Long,
                                transmitTime: AtomicLong,
                                progressReporter: ((UploadProgressReport)->Unit)?) : ((bytesSent: Int, totalFileBytes: Int, transmitTime: Long)->Unit)?{
        //null
        if (progressReporter == null){
            return null
        }

        //reporter invoke
        return { sent, total, transmit ->

            transmitTime.set(transmit)

            progressReporter.invoke(UploadProgressReport(
                currentImage = 0,
                totalImages = 1,
                bytesSent = sent,
                totalFileBytes = total,
                transmitTime = transmit,
                totalTime = System.currentTimeMillis() - startTime,
                fileName = filename ?: ""
            ))

        }
    }

    /**
     * Encodes at quality 100 into an in-memory buffer, so the whole JPEG is held as one array
     * before upload.
     */
    private fun Bitmap.toJpegBytes(): ByteArray {
        return ByteArrayOutputStream().apply{
            compress(Bitmap.CompressFormat.JPEG, 100, this)
        }.toByteArray()
    }

    /**
     * Fallback name when the caller gives none: the current epoch milliseconds as digits, so the
     * part name becomes those digits followed by .jpg.
     */
    private fun timestampString(): String {
        return Calendar.getInstance().let {
            it.timeInMillis.toString()
        }
    }

    /**
     * A missing width or height becomes 0, and a null tag gives an empty description.
     */
    private fun buildResult(response: ImageUploadResponse, transmitTime: Long, totalTime: Long, contentLength: Long, tag: Any?): ImageUploadResults {
        return ImageUploadResults(
            imageId = response.getId(),
            imageUrl = Uri.parse(response.getUrl()),
            size = SizeP(response.getWidth()?:0, response.getHeight()?: 0),
            transmitTime = transmitTime,
            totalTime = totalTime,
            contentLength = contentLength,
            description = tag?.toString() ?: "")
    }

}
