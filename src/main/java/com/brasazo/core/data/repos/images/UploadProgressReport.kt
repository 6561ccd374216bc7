/*
 * Snapshot of multi-image upload progress: which image of how many, bytes sent of the file, plus
 * optional timings and preview.
 */
package com.brasazo.core.data.repos.images

import android.graphics.Bitmap

data class UploadProgressReport constructor(
    val currentImage: Int,
    val totalImages: Int,
    val bytesSent: Int,
    val totalFileBytes: Int,
    val transmitTime: Long? = null,
    val totalTime: Long? = null,
    val fileName: String,
    val bitmap: Bitmap? = null
)
