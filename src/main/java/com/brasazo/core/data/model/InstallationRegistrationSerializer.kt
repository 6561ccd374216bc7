/*
 * Converts InstallationRegistration to and from any kotlinx.serialization format by hand. The
 * descriptor declares element 0 as the device id string and element 1 as an optional timestamp
 * handled by ZonedDateTimeSerializer. Both serialize and deserialize address fields by these
 * indices, so the descriptor order and the index numbers must change together. Writing leaves out
 * a null timestamp, and reading keeps it null when absent.
 */
package com.brasazo.core.data.model

import com.brasazo.utility.serialization.kotlin.ZonedDateTimeSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.ZonedDateTime

object InstallationRegistrationSerializer : KSerializer<InstallationRegistration> {

    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor(
            "com.brasazo.core.data.model.InstallationRegistration"
        ) {
            element<String>("analyticsDeviceId")
            // isOptional lets formats accept input without this element, which matches serialize
            // skipping it when null.
            element("whenRegistered", ZonedDateTimeSerializer.descriptor, isOptional = true)
        }

    override fun deserialize(decoder: Decoder): InstallationRegistration {
        val structureDescriptor = descriptor
        val composite = decoder.beginStructure(structureDescriptor)
        var analyticsDeviceId: String = ""
        var whenRegistered: ZonedDateTime? = null

        // Any index other than a known element ends decoding
        loop@ while (true) {
            // Elements can arrive in any order, so each index is matched as it comes rather than
            // read in sequence.
            when (composite.decodeElementIndex(descriptor)) {
                0 -> analyticsDeviceId = composite.decodeStringElement(descriptor, 0)
                1 -> whenRegistered =
                    composite.decodeSerializableElement(descriptor, 1, ZonedDateTimeSerializer)
                else -> break@loop
            }
        }
        // endStructure must follow the loop so the format finishes reading the object before the
        // result is built.
        composite.endStructure(structureDescriptor)

        return InstallationRegistration(
            analyticsDeviceId,
            whenRegistered
        )
    }

    override fun serialize(encoder: Encoder, value: InstallationRegistration) {
        val structureDescriptor = descriptor
        encoder.beginStructure(structureDescriptor).apply {
            encodeStringElement(descriptor, 0, value.analyticsDeviceId)
            // A null timestamp is left out rather than written as null, so ZonedDateTimeSerializer
            // is only ever given a value.
            value.whenRegistered?.also {
                encodeSerializableElement(descriptor, 1, ZonedDateTimeSerializer, it)
            }
        }.endStructure(structureDescriptor)
    }
}
