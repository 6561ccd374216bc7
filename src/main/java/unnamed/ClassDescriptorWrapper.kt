/*
 * Wraps a class descriptor and exposes it both as the descriptor itself and as its default type.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.SimpleType

open class ClassDescriptorWrapper(
    private val descriptorCopy: ClassDescriptor,
    original: ClassDescriptorWrapper?
) : TypeProvider, DescriptorProvider {

    private val wrappedDescriptor: ClassDescriptor = descriptorCopy

    override val type: SimpleType
        get() = descriptorCopy.defaultType

    /**
     * Equality and hash use only the wrapped descriptor, so the original argument never affects
     * them, and any object that is not a wrapper compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        return descriptorCopy == (other as? ClassDescriptorWrapper)?.descriptorCopy
    }

    override fun hashCode(): Int {
        return descriptorCopy.hashCode()
    }

    final override val classDescriptor: ClassDescriptor
        get() = descriptorCopy

    override fun toString(): String {
        return "Class{$type}"
    }
}
