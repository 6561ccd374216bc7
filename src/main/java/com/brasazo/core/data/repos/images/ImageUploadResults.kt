/*
 * Outcome of one image upload; UploadLogger reads its timings, content length and description.
 */
package com.brasazo.core.data.repos.images

import android.net.Uri
import com.brasazo.utility.SizeP

data class ImageUploadResults(
    val imageId: Long,
    val imageUrl: Uri,
    val size: SizeP,
    val transmitTime: Long,
    val totalTime: Long,
    val contentLength: Long,
    val description: String?
)
