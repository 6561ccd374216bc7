/*
 * Turns upload outcomes and failures into SpreadsheetRecord values, tagging each with the network
 * status that NetworkSupport reports at the moment of the call. saveUploadResults and
 * saveUploadError each build a record and pass it to saveRecord. The Retrofit client is created
 * lazily, on the first access of spreadsheetApi, not when the logger is constructed.
 */
package com.brasazo.core.data.repos.images

import android.app.Application
import android.os.Build
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.support.NetworkStatus
import com.brasazo.core.api.support.NetworkSupport
import com.brasazo.core.api.support.NetworkTransportType
import com.brasazo.joint.utility.extensions.summary
import kotlinx.coroutines.newSingleThreadContext
import org.threeten.bp.ZonedDateTime
import retrofit2.HttpException

class UploadLogger(
    application: Application,
    private val networkSupport: NetworkSupport
) : BaseRepo() {
    init {
        newSingleThreadContext("UPLOAD_LOGGER").close()
    }

    data class SpreadsheetRecord(
        val time: ZonedDateTime,
        val fileSize: Long,
        val uploadTime: Long,
        val totalTime: Long,
        val transport: NetworkTransportType?,
        val networkInfo: String?,
        val note: String?
    )

    private val spreadsheetApi: SpreadsheetApi by lazy { SpreadsheetApi.createApi() }

    /**
     * Without a network status, networkInfo falls back to the SDK level alone, so it is never
     * null; a missing description becomes an empty note.
     */
    private fun buildResultsRecord(results: ImageUploadResults, status: NetworkStatus?) =
        SpreadsheetRecord(
            time = ZonedDateTime.now(),
            fileSize = results.contentLength,
            uploadTime = results.transmitTime,
            totalTime = results.totalTime,
            transport = status?.transportType,
            networkInfo = status?.describeNetwork() ?: Build.VERSION.SDK_INT.toString(),
            note = results.description ?: "" // Description
        )

    /**
     * Failures record only the byte count l as fileSize; upload and total times are set to zero.
     */
    private fun buildErrorRecord(e: Throwable, l: Long, status: NetworkStatus?) =
        SpreadsheetRecord(
            time = ZonedDateTime.now(),
            fileSize = l,
            uploadTime = 0,
            totalTime = 0,
            transport = status?.transportType,
            networkInfo = status?.describeNetwork() ?: Build.VERSION.SDK_INT.toString(),
            note = e.describeError()
        )

    /**
     * Formats the SDK level, the network name, then the upstream and downstream rates, separated
     * by spaces, with " / " between the two rates.
     */
    private fun NetworkStatus.describeNetwork() = StringBuilder().apply {
        append(Build.VERSION.SDK_INT)
        append(' ')
        append(networkName)
        append(' ')
        append(upstreamKps)
        append(" / ")
        append(downstreamKps)
    }.toString()

    private fun Throwable.describeError() = this.run {
        StringBuilder().apply {
            append(summary())

            // this@run is needed because inside apply, this is the StringBuilder; only HTTP errors
            // append response headers, each name with its value list, comma-joined.
            when (this@run) {
                is HttpException -> {
                    append(" hdrs=")
                    append(response()?.headers()?.toMultimap()?.map { "${it.key}: '${it.value}" }?.joinToString(", "))
                }
            }
        }
    }.toString()

    // Records are currently discarded.
    internal suspend fun saveRecord(record: SpreadsheetRecord) {
    }

    suspend fun saveUploadResults(results: ImageUploadResults) {
        saveRecord(buildResultsRecord(results, networkSupport.currentNetworkStatus()))
    }

    suspend fun saveUploadError(e: Throwable, l: Long) {
        saveRecord(buildErrorRecord(e, l, networkSupport.currentNetworkStatus()))
    }
}
