/*
 * Creates directories or throws, and deletes or reads UTF-8 files, logging any exception as a
 * warning and returning false or null instead.
 */
package com.brasazo.utility.extensions

import com.google.common.io.Files
import com.brasazo.joint.utility.extensions.summary
import java.io.File
import java.nio.charset.Charset
import unnamed.Logger

fun File.ensureDirectory(): File {
    // mkdirs() returns false when the directory already exists, so exists() is tested first.
    check(exists() || mkdirs()) { "Unable to create directory: $path" }
    return this
}

@Suppress("unused")
fun File.safelyDelete() =
    try {
        delete()
    } catch (e: Throwable) {
        Logger.w("Exception when deleting file: ${e.summary()}")
        false
    }

@Suppress("unused")
fun File.safelyReadToString(): String? =
    try {
        if (!exists()) null
        else Files.asCharSource(this, Charset.forName("UTF-8")).read()
    } catch (e: Exception) {
        Logger.w("Exception when trying to read $this, e=${e.summary()}")
        null
    }
