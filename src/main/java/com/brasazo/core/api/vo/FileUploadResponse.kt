/*
 * Result of a file upload: asset id, image URI, optional thumbnail URI and three recorded timings.
 */
package com.brasazo.core.api.vo

import android.net.Uri
import com.brasazo.joint.model.ids.AssetId

data class FileUploadResponse(
    val id: AssetId,
    val imageUrl: Uri,
    val thumbNailUrl: Uri?,
    val transmitTime: Long,
    val verificationTime: Long,
    val totalTime: Long
)
