/*
 * Set union that keeps insertion order.
 */
package unnamed

/**
 * Create the set union of the collections
 */
fun <T: Any> union(set: Collection<T>?, collection: Collection<T>): Collection<T>? {
    if (collection.isEmpty()) {
        return set
    }
    if (set == null) {
        return collection
    }
    val resultSet: MutableSet<T>
    // An existing LinkedHashSet is filled in place and returned, so the caller's set changes.
    if (set is LinkedHashSet) {
        resultSet = set
    } else {
        resultSet = LinkedHashSet(set)
    }
    // E.g. [1, 2] and [2, 3] give {1, 2, 3}.
    resultSet.addAll(collection)
    return resultSet
}
