/*
 * Closed Int range with step 1 built on IntProgressionBase, where start and endInclusive map to
 * first and last.
 */
package unnamed

class IntRange(start: Int, endInclusive: Int)
    : IntProgressionBase(start, endInclusive, 1), ClosedRangeLike<Int> {

    override val start: Int get() = first
    override val endInclusive: Int get() = last

    override fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * Any two empty ranges are equal whatever their bounds.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)
    /**
     * Empty ranges all hash to -1 to match equals; 2..5 hashes to 31*2+5 = 67.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * first + last

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Int. */
        fun empty(): IntRange = EMPTY
        /**
         * 1..0 is empty because first > last.
         */
        private val EMPTY: IntRange = IntRange(1, 0)
    }
}
