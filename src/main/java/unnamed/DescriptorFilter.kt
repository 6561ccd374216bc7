/*
 * Decides whether a function descriptor, paired with its class descriptor, passes a filter.
 * AcceptAll passes every pair, while ExcludeAnnotatedFunctions checks only the function's
 * annotations.
 */
package unnamed

interface DescriptorFilter {
    fun accept(
        classDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.d,
        functionDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.g0
    ): Boolean

    object AcceptAll : DescriptorFilter {
        override fun accept(
            classDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.d,
            functionDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.g0
        ): Boolean = true
    }

    /**
     * Rejects a function when W0 on its annotations returns true for excludedAnnotationFqName; the
     * class descriptor is ignored.
     */
    object ExcludeAnnotatedFunctions : DescriptorFilter {
        override fun accept(
            classDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.d,
            functionDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.g0
        ): Boolean =
            !functionDescriptor.annotations.W0(excludedAnnotationFqName)
    }
}
