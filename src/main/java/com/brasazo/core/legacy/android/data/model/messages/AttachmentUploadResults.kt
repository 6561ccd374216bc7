/*
 * Holds the outcome of one attachment upload and moves it through two routes: a hand-written
 * kotlinx.serialization serializer and Android's Parcel. The serializer assigns indices 0 to 9 to
 * the ten elements, and the descriptor, serialize, deserialize and childSerializers all depend on
 * that numbering. isSuccess starts out derived from error. Decoding replaces it only when an
 * isSuccess element is actually present, and encoding writes it only when it disagrees with error
 * or defaults are forced. The parcel route writes the fields in a fixed order that ParcelCreator
 * reads back in the same order, and it leaves isSuccess out, so that value is recomputed from
 * error.
 */
package com.brasazo.core.legacy.android.data.model.messages

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.brasazo.joint.model.ids.AssetId
import com.brasazo.core.legacy.android.utility.SizeP
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import serializers.UriSerializer

/**
 * The with argument routes every kotlinx.serialization use of this class to the nested Serializer
 * object instead of a generated one.
 */
@Serializable(with = AttachmentUploadResults.Serializer::class)
data class AttachmentUploadResults(
    val backendId: AssetId,
    val backendUrl: Uri,
    val size: SizeP,
    val transmissionTime: Long,
    val totalTime: Long,
    val retries: Int,
    val error: String? = null,
    val errorCode: Int? = null,
    val thumbNailUrl: Uri? = null
) : Parcelable {

    // Derived from error; only a deserialized "isSuccess" element replaces it
    var isSuccess = error === null
        /**
         * The nested Serializer can still assign this because Kotlin lets nested declarations
         * reach the outer class's private members.
         */
        private set

    /**
     * Builds a failure result with AssetId("0"), Uri.EMPTY, a 0 by 0 size and zero times. For
     * example, ("timeout", 504, 3) gives retries 3 and isSuccess false, because error is non-null.
     */
    constructor(
        error: String,
        errorCode: Int?,
        retries: Int
    ) : this(AssetId("0"), Uri.EMPTY, SizeP(0, 0), 0, 0, retries, error, errorCode)

    @OptIn(InternalSerializationApi::class)
    object Serializer : GeneratedSerializer<AttachmentUploadResults> {
        // The order of the element calls fixes each element's index, so inserting or reordering
        // one means updating every index literal and childSerializers too.
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
            "com.brasazo.core.legacy.android.data.model.messages.AttachmentUploadResults"
        ) {
            element("backendId", AssetId.serializer().descriptor)
            element("backendUrl", UriSerializer.descriptor)
            element("size", SizeP.serializer().descriptor)
            element("transmissionTime", Long.serializer().descriptor)
            element("totalTime", Long.serializer().descriptor)
            element("retries", Int.serializer().descriptor)
            element("error", String.serializer().nullable.descriptor, isOptional = true)
            element("errorCode", Int.serializer().nullable.descriptor, isOptional = true)
            element("thumbNailUrl", UriSerializer.nullable.descriptor, isOptional = true)
            // When this element is absent on decode, isSuccess keeps the value the constructor
            // derived from error.
            element("isSuccess", Boolean.serializer().descriptor, isOptional = true)
        }

        @Suppress("EXPERIMENTAL_API_USAGE")
        override fun serialize(encoder: Encoder, value: AttachmentUploadResults): Unit {
            // The elements are encoded in index order, and endStructure closes the structure that
            // beginStructure opened.
            encoder.beginStructure(descriptor).run {
                encodeSerializableElement(descriptor, 0, AssetId.serializer(), value.backendId)
                encodeSerializableElement(descriptor, 1, UriSerializer, value.backendUrl)
                encodeSerializableElement(descriptor, 2, SizeP.serializer(), value.size)
                encodeLongElement(descriptor, 3, value.transmissionTime)
                encodeLongElement(descriptor, 4, value.totalTime)
                encodeIntElement(descriptor, 5, value.retries)
                // A null optional field is skipped unless the format asks for defaults. With error
                // null, element 6 is omitted, and decoding then leaves error at null.
                if (shouldEncodeElementDefault(descriptor, 6) || value.error != null) {
                    encodeNullableSerializableElement(
                        descriptor,
                        6,
                        String.serializer(),
                        value.error
                    )
                }
                if (shouldEncodeElementDefault(descriptor, 7) || value.errorCode != null) {
                    encodeNullableSerializableElement(
                        descriptor,
                        7,
                        Int.serializer(),
                        value.errorCode
                    )
                }
                if (shouldEncodeElementDefault(descriptor, 8) || value.thumbNailUrl != null) {
                    encodeNullableSerializableElement(
                        descriptor,
                        8,
                        UriSerializer,
                        value.thumbNailUrl
                    )
                }
                // This condition is true only when a decoded isSuccess overrode the derived value,
                // or when defaults are forced. For example, error "x" with isSuccess true writes
                // true, while error "x" with isSuccess false writes nothing.
                if (shouldEncodeElementDefault(descriptor, 9) || value.isSuccess != (value.error === null)) {
                    encodeBooleanElement(descriptor, 9, value.isSuccess)
                }
                endStructure(descriptor)
            }
        }

        @Suppress("EXPERIMENTAL_API_USAGE")
        override fun deserialize(decoder: Decoder): AttachmentUploadResults {
            // Bit i is set once element i has been read
            var seen = 0
            var backendId: AssetId? = null
            var backendUrl: Uri? = null
            var size: SizeP? = null
            var transmissionTime: Long = 0
            var totalTime: Long = 0
            var retries: Int = 0
            var error: String? = null
            var errorCode: Int? = null
            var thumbNailUrl: Uri? = null
            var isSuccess = false
            decoder.beginStructure(descriptor).run {
                // Formats that report sequential decoding supply all ten elements in index order,
                // so every one is read and 0x3ff marks all ten bits as seen.
                if (decodeSequentially()) {
                    backendId = decodeSerializableElement(descriptor, 0, AssetId.serializer(), null)
                    backendUrl = decodeSerializableElement(descriptor, 1, UriSerializer, null)
                    size = decodeSerializableElement(descriptor, 2, SizeP.serializer(), null)
                    transmissionTime = decodeLongElement(descriptor, 3)
                    totalTime = decodeLongElement(descriptor, 4)
                    retries = decodeIntElement(descriptor, 5)
                    error = decodeNullableSerializableElement(descriptor, 6, String.serializer(), null)
                    errorCode = decodeNullableSerializableElement(descriptor, 7, Int.serializer(), null)
                    thumbNailUrl = decodeNullableSerializableElement(descriptor, 8, UriSerializer, null)
                    isSuccess = decodeBooleanElement(descriptor, 9)
                    seen = 0x3ff
                } else {
                    var index: Int
                    // Otherwise the format returns element indices in any order until DECODE_DONE.
                    // Each branch stores the value and sets that index's bit. Passing the current
                    // value as the previous one means a repeated key simply replaces it.
                    mainLoop@ while (true) {
                        index = decodeElementIndex(descriptor)
                        when (index) {
                            CompositeDecoder.DECODE_DONE -> {
                                break@mainLoop
                            }
                            0 -> {
                                backendId = decodeSerializableElement(
                                    descriptor,
                                    0,
                                    AssetId.serializer(),
                                    backendId
                                )
                                seen = seen or 0x1
                            }
                            1 -> {
                                backendUrl = decodeSerializableElement(descriptor, 1, UriSerializer, backendUrl)
                                seen = seen or 0x2
                            }
                            2 -> {
                                size = decodeSerializableElement(descriptor, 2, SizeP.serializer(), size)
                                seen = seen or 0x4
                            }
                            3 -> {
                                transmissionTime = decodeLongElement(descriptor, 3)
                                seen = seen or 0x8
                            }
                            4 -> {
                                totalTime = decodeLongElement(descriptor, 4)
                                seen = seen or 0x10
                            }
                            5 -> {
                                retries = decodeIntElement(descriptor, 5)
                                seen = seen or 0x20
                            }
                            6 -> {
                                error = decodeNullableSerializableElement(
                                    descriptor,
                                    6,
                                    String.serializer(),
                                    error
                                )
                                seen = seen or 0x40
                            }
                            7 -> {
                                errorCode = decodeNullableSerializableElement(
                                    descriptor,
                                    7,
                                    Int.serializer(),
                                    errorCode
                                )
                                seen = seen or 0x80
                            }
                            8 -> {
                                thumbNailUrl = decodeNullableSerializableElement(
                                    descriptor,
                                    8,
                                    UriSerializer,
                                    thumbNailUrl
                                )
                                seen = seen or 0x100
                            }
                            9 -> {
                                isSuccess = decodeBooleanElement(descriptor, 9)
                                seen = seen or 0x200
                            }
                            else -> {
                                // Any index outside 0 to 9 ends decoding with an exception rather
                                // than being ignored.
                                throw UnknownFieldException(index)
                            }
                        }
                    }
                }
                endStructure(descriptor)
            }
            // The first six elements are required
            if ((seen and 0x3f) != 0x3f) {
                // If retries is missing, for example, seen lacks 0x20. The helper compares seen
                // with the 0x3f mask and names the missing elements in its error.
                throwMissingFieldException(seen, 0x3f, descriptor)
            }
            // The check above guarantees that backendId, backendUrl and size were read, so the
            // non-null assertions do not fail for absent elements. The constructor again derives
            // isSuccess from the decoded error.
            return AttachmentUploadResults(
                backendId!!,
                backendUrl!!,
                size!!,
                transmissionTime,
                totalTime,
                retries,
                error,
                errorCode,
                thumbNailUrl
            ).also {
                // The local isSuccess defaults to false, so it is applied only when bit 0x200
                // shows the element was really decoded.
                if ((seen and 0x200) != 0) {
                    it.isSuccess = isSuccess
                }
            }
        }

        // The entries follow the descriptor's index order, with nullable wrappers on the three
        // optional references.
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            AssetId.serializer(),
            UriSerializer,
            SizeP.serializer(),
            Long.serializer(),
            Long.serializer(),
            Int.serializer(),
            String.serializer().nullable,
            Int.serializer().nullable,
            UriSerializer.nullable,
            Boolean.serializer()
        )
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android's parcel
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AttachmentUploadResults> = ParcelCreator()

        fun serializer(): KSerializer<AttachmentUploadResults> {
            // Returns the hand-written object, matching the serializer named in the class
            // annotation.
            return AttachmentUploadResults.Serializer
        }
    }

    class ParcelCreator : Parcelable.Creator<AttachmentUploadResults> {
        /**
         * Reads the values in exactly the order writeToParcel wrote them. backendId and size come
         * through their own CREATORs because they were written without a type header. errorCode is
         * read after a presence flag. backendUrl is asserted non-null, while thumbNailUrl may come
         * back null. isSuccess is not in the parcel, so the constructor derives it from error.
         */
        override fun createFromParcel(parcel: Parcel) = AttachmentUploadResults(
            AssetId.CREATOR.createFromParcel(parcel),
            parcel.readParcelable(AttachmentUploadResults::class.java.classLoader)!!,
            SizeP.CREATOR.createFromParcel(parcel),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readParcelable(AttachmentUploadResults::class.java.classLoader)
        )

        /**
         * Creates an all-null array of the requested size for the platform to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<AttachmentUploadResults>(size)
    }

    /**
     * Zero reports that no special contents, such as file descriptors, are placed in the parcel.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must mirror createFromParcel field for field, because a parcel has no
        // names and any shift misreads every later value.
        backendId.writeToParcel(parcel, flags)
        parcel.writeParcelable(backendUrl, flags)
        size.writeToParcel(parcel, flags)
        parcel.writeLong(transmissionTime)
        parcel.writeLong(totalTime)
        parcel.writeInt(retries)
        parcel.writeString(error)
        // A flag int comes first because the Int cannot be null in the parcel. For example, 404
        // writes 1 then 404, while null writes only 0, and the reader restores null when it sees
        // the 0.
        if (errorCode === null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(errorCode)
        }
        // Written last, and it may be null. readParcelable on the reading side then returns null,
        // matching the constructor's default.
        parcel.writeParcelable(thumbNailUrl, flags)
    }
}
