package unnamed

fun <T: Comparable<*>> compareNullable(a: T?, b: T?): Int {
    return when {
        // Identical references, including two nulls, are equal. Otherwise null sorts first.
        a === b -> 0
        a == null -> -1
        b == null -> 1
        else -> (a as Comparable<Any>).compareTo(b)
    }
}

/**
 * A comparator that specifies natural order of elements
 */
fun <T: Comparable<T>> naturalOrder(): Comparator<T> = NaturalComparator as Comparator<T>
