/*
 * Bitmap helpers that scale down or rotate an image and recycle the input whenever a new bitmap
 * replaces it.
 */
package com.brasazo.utility.extensions

import android.graphics.Bitmap
import android.graphics.Matrix

val Bitmap.maxSize: Int
    get() = if (width >= height) width else height

fun Bitmap.resizeTo(maxLength: Int): Bitmap {
    // Scaling keeps the aspect ratio and truncates: 4000x3000 with maxLength 1000 gives a ratio of
    // 0.25 and a 1000x750 result. The receiver is then recycled, so callers must use only the
    // returned bitmap.
    if (maxSize <= maxLength) return this
    val ratio: Float = maxLength.toFloat() / maxSize
    val newBitmap = Bitmap.createScaledBitmap(this, (width * ratio).toInt(), (height * ratio).toInt(), false)
    this.recycle()
    return newBitmap
}

/**
 * Recycles the receiver unless the returned bitmap is the receiver itself.
 */
fun Bitmap.rotate(degrees: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    val newBitmap = Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    if (newBitmap !== this) this.recycle()
    return newBitmap
}
