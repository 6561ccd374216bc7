/*
 * Uploads a bitmap under a pixel size limit, with optional file name, tag and progress callback.
 */
package com.brasazo.core.data.repos.images

import android.graphics.Bitmap

interface ImageUploadRepo {
    suspend fun uploadImage(
        bitmap: Bitmap,
        maxSizePx: Int,
        filename: String? = null,
        tag: Any? = null,
        progressReporter: ((UploadProgressReport) -> Unit)? = null
    ): ImageUploadResults
}
