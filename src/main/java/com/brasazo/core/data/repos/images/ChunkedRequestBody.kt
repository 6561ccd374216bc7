/*
 * Writes an in-memory byte array to an OkHttp sink in slices of at most chunkSize bytes, calling
 * the optional listener before each slice and once more after the last.
 */
package com.brasazo.core.data.repos.images

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Implementation of RequestBody that automatically splits the upload into chunks
 */
class ChunkedRequestBody(
    private val contentType: MediaType?,
    private val content: ByteArray,
    private val listener: ((transferred: Int, total: Int, transitTime: Long) -> Unit)? = null,
    private val chunkSize: Int = 32 * 1024,
    private val length: Long? = null
) : RequestBody() {
    override fun contentLength() = length ?: content.size.toLong()

    override fun contentType(): MediaType? = contentType

    override fun writeTo(sink: BufferedSink) {
        val startTime = System.currentTimeMillis()
        var written = 0

        while (written < content.size) {
            listener?.invoke(written, content.size, System.currentTimeMillis() - startTime)
            // The last slice is the remainder: 70000 bytes at 32768 per chunk gives slices of
            // 32768, 32768 and 4464.
            val size = minOf(content.size - written, chunkSize)
            sink.write(content, offset = written, byteCount = size)
            written += size
        }

        // This final call reports transferred equal to total, and it still runs for empty content,
        // where the loop never does.
        listener?.invoke(written, content.size, System.currentTimeMillis() - startTime)
    }
}
