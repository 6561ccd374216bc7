package unnamed

import android.graphics.Bitmap
import android.util.LruCache

open class BitmapCache {
    // Cache size in kilobytes: an eighth of the maximum heap, capped at 10240 KB.
    val maxSize: Int = minOf((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt(), 1024 * 10)
    /**
     * Entries are sized in kilobytes to match maxSize. A 1000x1000 ARGB_8888 bitmap is 4,000,000
     * bytes, which counts as 3906.
     */
    val cache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(maxSize) {
        override fun sizeOf(key: String, bitmap: Bitmap): Int {
            return bitmap.byteCount / 1024
        }
    }

    companion object {
        /**
         * One cache shared by every caller.
         */
        val instance = BitmapCache()
    }
}
