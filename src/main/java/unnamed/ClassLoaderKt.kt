/*
 * Finds a class by name without initializing it, or returns null if it is absent.
 */
package unnamed

internal fun ClassLoader.tryLoadClass(fqName: String): Class<*>? =
        try {
            Class.forName(fqName, false, this)
        } catch (e: ClassNotFoundException) {
            null
        }
