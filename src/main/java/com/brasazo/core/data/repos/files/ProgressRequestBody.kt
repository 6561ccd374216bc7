/*
 * OkHttp request body that copies an InputStream to the sink in segments and reports progress
 * through an optional listener. writeTo takes contentLength once as the total, which comes from
 * available() and falls back to 0 on IOException.
 */
package com.brasazo.core.data.repos.files

import java.io.IOException
import java.io.InputStream

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.source

import unnamed.Logger2

/**
 * @param progressListener is called with the bytes written, the total bytes and the elapsed
 * milliseconds after every segmentSize bytes written.
 */
class ProgressRequestBody(
    private val mediaType: MediaType?,
    private val inputStream: InputStream,
    private val progressListener: Function3<Long, Long, Long, Unit>? = null,
    private val segmentSize: Long = SEGMENT_SIZE
) : RequestBody() {

    init {
        if (segmentSize < 1024) {
            Logger2.report("Segment size is smaller than 1024")
        }
    }

    override fun contentLength() =
        try {
            inputStream.available().toLong()
        } catch (_: IOException) {
            0L
        }

    override fun contentType() = mediaType

    override fun writeTo(sink: BufferedSink) {
        val totalBytes = contentLength()

        inputStream.source().use { source ->
            val buffer = Buffer()
            var totalBytesRead = 0L
            var read: Long
            var lastReported = 0L
            val started = System.currentTimeMillis()
            // Each read pulls at most segmentSize bytes; -1 at end of stream ends the loop.
            while (source.read(buffer, segmentSize).also { read = it } > 0L) {
                // Write to the output sink
                sink.write(buffer, read)
                totalBytesRead += read
                // With 128 KiB full reads of a 300 KiB body, reports fire at 128 and 256 KiB, and
                // the last 44 KiB is never reported.
                if (totalBytesRead - lastReported >= segmentSize) {
                    progressListener?.invoke(totalBytesRead, totalBytes, System.currentTimeMillis() - started)
                    lastReported = totalBytesRead
                }
            }
        }
    }

    companion object {
        const val SEGMENT_SIZE = 128L * 1024 // 128kb
    }
}
