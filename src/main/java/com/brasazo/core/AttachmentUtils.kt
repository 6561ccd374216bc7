/*
 * Context helpers that build a FileProvider content URI for a file, using an authority and a cache
 * subdirectory whose values both come from string resources.
 */
package com.brasazo.core

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.brasazo.android.member.R
import java.io.File

fun Context.getContentUri(file: File): Uri =
    FileProvider.getUriForFile(
        this, fileProviderAuthority, file
    )

val Context.fileProviderAuthority: String
    get() = getString(R.string.attachment_provider_authority)

val Context.tempDirectory: File
    get() = File(cacheDir, getString(R.string.subpath_temp_cache))
