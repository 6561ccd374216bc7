/*
 * Live set view over a BackingMap's keys: size, lookup and iteration read the map, removals change
 * it, and adds throw UnsupportedOperationException.
 */
package unnamed

internal class ReadOnlyKeySet<E : Any>(private val backing: BackingMap<E, *>) :
        AbstractMutableSet<E>() {
    override val size: Int
        get() = backing.size

    override fun add(element: E) = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<E>) = throw UnsupportedOperationException()

    override fun clear() = backing.clear()

    override fun contains(element: E) = backing.containsKey(element)

    override fun isEmpty() = backing.isEmpty()

    override fun iterator() = backing.keysIterator()

    /**
     * True only when removeKey returns a non-negative result.
     */
    override fun remove(element: E) = backing.removeKey(element) >= 0

    override fun removeAll(elements: Collection<E>): Boolean {
        // The mutability check runs before the inherited bulk removal starts; retainAll below does
        // the same.
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }
}
