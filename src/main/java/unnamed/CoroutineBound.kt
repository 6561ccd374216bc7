package unnamed

/** Marks a list item whose bind work runs in coroutines tied to the item's binding. */
interface CoroutineBound
