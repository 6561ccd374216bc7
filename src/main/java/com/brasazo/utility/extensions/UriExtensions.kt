/*
 * Reads the size, MIME type and display name of a content Uri through the ContentResolver, falling
 * back to a file on disk when the query cursor has no rows.
 */
package com.brasazo.utility.extensions

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import com.brasazo.joint.utility.extensions.takeIfMatching
import java.io.File

fun Uri.getObjectInfo(context: Context): ContentObjectInfo? {
    return context.contentResolver.query(this, null, null, null, null, null)?.use {
        // Handle the content
        if (it.moveToFirst()) {
            // A missing size column or a null value gives a size of 0.
            val size = it.getString(OpenableColumns.SIZE)?.toLong() ?: 0L
            val type = it.getString("mime_type")
            val name = it.getString(OpenableColumns.DISPLAY_NAME)
            ContentObjectInfo(size, type, name)
        } else {
            val file = File(this.path)
            file.takeIf { it.exists() }?.let { fileOnDisk ->
                ContentObjectInfo(fileOnDisk.length(), "unknown", fileOnDisk.name)
            }
        }
    }
}

private fun Cursor.getString(field: String): String? {
    // getColumnIndex returns -1 for an absent column, which maps to null here.
    return getColumnIndex(field).takeIfMatching { it >= 0 }?.let { index ->
        getString(index)
    }
}
