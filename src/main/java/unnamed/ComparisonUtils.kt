/*
 * Offers a static max for Comparable values; equal values return a.
 */
package unnamed

class ComparisonUtils : NullsFirstComparators(){

    companion object {
        @JvmStatic
        fun <T : Comparable<T>> max(a : T, b : T) : T{
            return if (a < b) b else a
        }
    }

}
