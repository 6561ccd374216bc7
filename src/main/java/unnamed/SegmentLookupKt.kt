/*
 * Binary search over a sorted int range, used to find which segment holds a byte position.
 */
package unnamed

import okio.SegmentedByteString

internal inline fun IntArray.binarySearchInts(value: Int, fromIndex: Int, toIndex: Int): Int {
    var low = fromIndex
    var high = toIndex - 1

    while (low <= high) {
        val mid = (low + high).ushr(1)
        val midVal = this[mid]

        if (midVal < value)
            low = mid + 1
        else if (midVal > value)
            high = mid - 1
        else
            return mid
    }
    return -(low + 1)
}

internal fun SegmentedByteString.findSegmentIndex(pos: Int) =
    directory.binarySearchInts(pos + 1, 0, segments.size).let { index -> if (index < 0) -(index + 1) else index }
