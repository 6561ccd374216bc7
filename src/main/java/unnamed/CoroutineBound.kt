package unnamed

/** Marks a list item whose bind work runs in coroutines tied to the item's binding. */
interface CoroutineBound {
    /** The thread pool an item's bind work prefers; 0 for no preference. */
    val threadAffinity: Int get() = 0
}
