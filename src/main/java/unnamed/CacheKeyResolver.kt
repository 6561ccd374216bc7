package unnamed

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.ResponseField

abstract class CacheKeyResolver {
    /**
     * Resolves the cache key of a field.
     *
     * @param field field to resolve the key for
     * @param variables variables for fields
     * @return key of this field
     */

    abstract fun keyForField(field: ResponseField, variables: Operation.Variables): CacheKey


    /**
     * Resolves the cache key of a field from a map of values.
     */
    abstract fun keyForFieldWithArgs(field: ResponseField, variables: Map<String, Any?>): CacheKey

    /**
     * The operation is ignored, so every operation resolves to the same "QUERY_ROOT" key.
     */
    companion object {
        @JvmStatic
        fun rootKeyFor(operation: Operation<*, *, *>) = rootKey

        /**
         * This is initialized when the companion loads, before rootKeyFor can be called.
         */
        private val rootKey = CacheKey("QUERY_ROOT")
    }
}
