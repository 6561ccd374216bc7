/*
 * Adapts a single-value decoder to the composite-element interface. Every element read that takes
 * a descriptor and index ignores both and forwards to the matching plain read, so a subclass
 * supplies only the nine primitive reads and four deserializer hooks. Elements are therefore read
 * in stream order, never looked up by name or index.
 */
package unnamed

import kotlinx.serialization.CompositeDecoder
import kotlinx.serialization.Decoder
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.UpdateMode

abstract class AbstractPrimitiveDecoder : Decoder, CompositeDecoder {
    /**
     * Fixed at UPDATE and private, so subclasses cannot change it.
     */
    private val mode: UpdateMode = UpdateMode.UPDATE

    abstract override fun decodeByte(): Byte
    abstract override fun decodeShort(): Short
    abstract override fun decodeInt(): Int
    abstract override fun decodeLong(): Long
    abstract override fun decodeFloat(): Float
    abstract override fun decodeDouble(): Double
    abstract override fun decodeBoolean(): Boolean
    abstract override fun decodeChar(): Char
    abstract override fun decodeString(): String

    /**
     * The final element overrides below delegate to these abstract hooks, so the subclass decides
     * how nested and nullable elements are read.
     */
    abstract override fun <T> F(deserializer: DeserializationStrategy<T>): T
    abstract override fun <T> I(deserializer: DeserializationStrategy<T>): T
    abstract override fun <T> e(deserializer: DeserializationStrategy<T>, previousValue: T): T
    abstract fun <T> decodeNullableSerializableValueWithPrevious(
        deserializer: DeserializationStrategy<T>,
        previousValue: T
    ): T

    /**
     * Drops descriptor and index and passes only the deserializer to I, so the element's position
     * never reaches the subclass.
     */
    final override fun <T> C(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>
    ): T {
        return I(deserializer)
    }

    /**
     * Same pattern as C, routed to F instead.
     */
    final override fun <T> D(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>
    ): T {
        return F(deserializer)
    }

    /**
     * Keeps previousValue but drops descriptor and index, passing the other two arguments to e.
     */
    final override fun <T> i(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T
    ): T {
        return e(deserializer, previousValue)
    }

    /**
     * Forwards to the named abstract hook, so a subclass implements that hook instead of this
     * element form.
     */
    final override fun <T> t(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T
    ): T {
        return decodeNullableSerializableValueWithPrevious(deserializer, previousValue)
    }

    /**
     * Each primitive element read calls its plain counterpart and returns the next value in the
     * stream, whatever field index the caller asked for.
     */
    final override fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte = decodeByte()

    final override fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short = decodeShort()

    final override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int = decodeInt()

    final override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long = decodeLong()

    final override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float = decodeFloat()

    final override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double = decodeDouble()

    final override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean = decodeBoolean()

    final override fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char = decodeChar()

    final override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String = decodeString()
}
