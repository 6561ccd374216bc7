/*
 * Version numbers that can be read from a binary stream and checked against the 1.0.7 baseline.
 */
package unnamed

import java.io.DataInputStream
import java.io.InputStream

class Version(
    vararg numbers: Int
) : VersionNumber(*numbers) {

    fun isAtLeastBaseline(): Boolean {
        return isCompatibleWith(BASELINE_VERSION)
    }

    companion object {
        fun read(stream: InputStream): Version {
            val ds = DataInputStream(stream)
            // The stream holds a big-endian int count followed by that many ints, e.g. 3, 1, 0, 7
            // gives Version(1, 0, 7); an early end of stream throws EOFException.
            var size = ds.readInt()
            val numbers = IntRange(1, size).map {
                ds.readInt()
            }.toIntArray()
            return Version(*numbers)
        }

        @JvmField
        val BASELINE_VERSION = Version(1, 0, 7)

        private val EMPTY_VERSION = Version()
    }
}
