package com.brasazo.utility

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.brasazo.joint.utility.extensions.runIf
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.extensions.rotate
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import unnamed.ExifWrapper
import unnamed.Logger2

object ImageFileUtilities {

    /**
     * Calculates [inSampleSize] values for [BitmapFactory.Options] to efficiently attempt
     * bounding a [currentSize] into a [maxSize].
     *
     * Note that the resulting dimensions are not guaranteed to fit within [maxSize], and
     * scaling may be needed post decode.
     */
    fun calculateInSampleSize(currentSize: SizeP, maxSize: SizeP): Int {
        var inSampleSize = 1

        // Images already within maxSize return 1, meaning no down-sampling.
        if (currentSize.height > maxSize.height || currentSize.width > maxSize.width) {

            val halfHeight: Int = currentSize.height / 2
            val halfWidth: Int = currentSize.width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= maxSize.height && (halfWidth / inSampleSize) >= maxSize.width) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Loads a bitmap from [contentUri], down-sampling it towards [contrainedSize] if
     * specified, and rotating it according to its Exif orientation.
     *
     * [contrainedSize] is compared against the pre-orientation dimensions of the image.
     *
     * @throws [IllegalArgumentException] if [contentUri] doesn't have a "content://" scheme.
     */
    fun getNormalizedBitmapFromImage(context: Context, contentUri: Uri, contrainedSize: SizeP?): Bitmap? {
        require(contentUri.scheme == "content") {
            "Uri must have a content scheme"
        }

        val options = BitmapFactory.Options()

        // Load image size without allocating a bitmap.
        options.inJustDecodeBounds = true

        // If openInputStream returns null, exif is never assigned and reading exif.orientation
        // below throws.
        lateinit var exif: ExifWrapper

        context.contentResolver.openInputStream(contentUri)?.use { stream ->

            // Load Exif metadata
            exif = ExifWrapper(stream)

            BitmapFactory.decodeStream(stream, null, options)
        }

        options.apply {
            // Load the real bitmap with max sample size specified
            inJustDecodeBounds = false

            // Calculate down sample using constrained size, or don't down-sample if unspecified.
            inSampleSize = contrainedSize?.let { maxSize ->
                SizeP(options.outWidth, options.outHeight).let { currentSize ->
                    calculateInSampleSize(currentSize, maxSize)
                }
            } ?: 1
        }

        // A second stream is needed because the bounds pass consumed and closed the first one.
        return context.contentResolver.openInputStream(contentUri).use { stream ->
            BitmapFactory.decodeStream(stream, null, options)
                ?.runIf(exif.orientation != 0) {
                    it.rotate(exif.orientation.toFloat())
                }
        }
    }

    /**
     * Compresses the image file at [file] in place, down-sampling it based on [maxSizeBytes].
     *
     * @param file The image file to compress.
     * @param maxSizeBytes The target upper bound size for the compressed file.
     *
     * @return The size of the file after the operation.
     * @throws [IllegalArgumentException] if [maxSizeBytes] is not positive or if [file] is missing.
     */
    fun compressImageFile(file: File, maxSizeBytes: Long): Long {
        require(maxSizeBytes > 0)
        require(file.exists()) {
            "Image file does not exist: ${file.path}"
        }

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        // Check size without allocating contents
        BitmapFactory.decodeFile(file.path, options)

        Logger2.info("Image initial size: ${options.outWidth} x ${options.outHeight}, length=${file.length()}")

        // Integer division: 5,000,000 bytes with a 1,000,000 limit gives 5 + 1 = 6. A file already
        // under the limit gives 1. BitmapFactory rounds a non-power-of-two sample size down, so 6
        // decodes as 4.
        val scaleFactor = file.length() / maxSizeBytes + 1
        Logger2.info("scaleFactor=$scaleFactor")

        options.inJustDecodeBounds = false // now we allocate the contents!
        options.inSampleSize = scaleFactor.toInt()

        // Load the bitmap and copy the Exif data
        val bitmap = BitmapFactory.decodeFile(file.path, options)
            ?: error("Unable to read image file ${file.path}")
        // Exif is read from the original file before it is overwritten, so it can be written back
        // afterwards.
        val exif = ExifWrapper(file)

        // Overwrites the source file as JPEG at quality 100, so any size reduction comes only from
        // inSampleSize.
        FileOutputStream(file.path).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }

        // Try to restore the Exif data (location, orientation, etc)
        try {
            // A failure here is only logged; the compressed image is kept without its Exif data.
            exif.saveAttributes()
        } catch (ex: IOException) {
            Logger2.error("Error updating the Exif data in the image file: ${ex.summary()}")
        }

        // outWidth and outHeight now hold the sampled dimensions from the second decode.
        Logger2.info("Compressed file size: ${options.outWidth} x ${options.outHeight}, length: ${file.length()}")

        return file.length()
    }
}
