/*
 * Uploads a local file by name, optionally for a user, returning the upload response.
 */
package com.brasazo.core.data.repos.files

import android.net.Uri
import com.brasazo.core.api.vo.FileUploadResponse
import com.brasazo.joint.model.user.UserId

interface AssetUploadRepo {
    suspend fun uploadFile(file: Uri, fileName: String, userId: UserId?): FileUploadResponse
}
