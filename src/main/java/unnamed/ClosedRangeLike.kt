package unnamed

/**
 * A closed range of values given by its two inclusive ends, for types such as threetenbp's
 * LocalDate whose Comparable type argument is a supertype (so kotlin.ranges.ClosedRange can't hold them).
 */
interface ClosedRangeLike<T> {
    val start: T
    val endInclusive: T
}
