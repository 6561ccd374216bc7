package unnamed

import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.InputStream

/** The Exif metadata of an image: its orientation, and writing the read tags back to its file. */
class ExifWrapper private constructor(private val exif: ExifInterface) {
    constructor(stream: InputStream) : this(ExifInterface(stream))
    constructor(file: File) : this(ExifInterface(file))

    /** Clockwise rotation in degrees (0, 90, 180 or 270) that shows the image upright. */
    val orientation: Int
        get() = exif.rotationDegrees

    /** Writes the tags read at construction into the file (a File-backed wrapper only). */
    fun saveAttributes() = exif.saveAttributes()
}
