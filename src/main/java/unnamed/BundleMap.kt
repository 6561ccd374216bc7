/*
 * Exposes a Bundle as a read-only Map by keeping a reference to it, not a copy. Every lookup, size
 * check and collection getter reads the wrapped bundle at call time, so later changes to the
 * bundle show through.
 */
package unnamed

import android.os.Bundle

class BundleMap(private val bundle: Bundle):Map<String, Any?>{

    fun hasKey(key: String): Boolean {
        return bundle.containsKey(key)
    }

    fun getValue(key: String): Any? {
        return bundle[key]
    }

    override fun containsKey(key: String): Boolean {
        return hasKey(key)
    }

    override fun containsValue(value: Any?): Boolean {
        // A null argument returns false without scanning, even when some key holds a null value.
        if (value == null) return false
        return value in values
    }

    override fun get(key: String): Any? {
        return getValue(key)
    }

    override fun isEmpty(): Boolean {
        return bundle.isEmpty
    }

    override val entries: Set<Map.Entry<String, Any?>>
        get(){

            val entrySet = mutableSetOf<Map.Entry<String, Any?>>()
            for(k in bundle.keySet()){

                // Each entry reads its value from the bundle when asked, not when the set is
                // built.
                entrySet += object: Map.Entry<String, Any?> {

                    override val key: String
                        get() = k

                    override val value: Any?
                        get() = bundle[k]

                }

            }

            return entrySet

        }


    override val keys: Set<String>
        get() = bundle.keySet()

    override val size: Int
        get() {
            return bundle.size()
        }

    override val values: Collection<Any?>
        get() {

            return bundle.keySet().map {
                bundle[it]
            }

        }

}
