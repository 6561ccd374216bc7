/*
 * Reads protobuf extensions and returns null where getExtension alone would not.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite

/**
 * Returns null when the message does not have the extension set.
 */
fun <M : GeneratedMessageLite.ExtendableMessage<M>, T> GeneratedMessageLite.ExtendableMessage<M>.getExtensionOrNull(
    extension: GeneratedMessageLite.GeneratedExtension<M, T>
): T? = if (hasExtension(extension)) getExtension(extension) else null

/**
 * Reads one element of a repeated extension; with a count of 2, i = 1 gives the element and i = 2
 * gives null.
 */
fun <M : GeneratedMessageLite.ExtendableMessage<M>, T> GeneratedMessageLite.ExtendableMessage<M>.getExtensionOrNull(
    extension: GeneratedMessageLite.GeneratedExtension<M, List<T>>,
    i: Int
): T? = if (i < getExtensionCount(extension)) getExtension(extension, i) else null
