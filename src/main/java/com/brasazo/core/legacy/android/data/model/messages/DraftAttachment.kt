package com.brasazo.core.legacy.android.data.model.messages

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import attachment.Attachment2
import attachment.AttachmentType
import com.brasazo.core.legacy.android.data.model.files.ParcelExif
import kotlinx.serialization.Serializable
import uri.UriSerializer
import uuid.ParcelUuidSerializer

@Serializable
data class DraftAttachment(
    val id: DraftAttachmentId,
    val type: AttachmentType,
    @Serializable(with = UriSerializer::class) val localUri: Uri,
    override val exif: ParcelExif? = null,
    val sourceName: String? = null,
    val contentLength: Long,
    val mimeType: String,
    override val description: String?,
    @Serializable(with = ParcelUuidSerializer::class) val uploadWorkerId: ParcelUuid? = null,
    val results: AttachmentUploadResults? = null,
) : Parcelable, Attachment2 {

    /**
     * The key is the decimal id, which DraftAttachmentId.fromString parses back.
     */
    override val key: String
        get() = id.toString()

    override val assetId: String?
        get() = null

    override val resolvedThumbnailUri: Uri?
        get() = results?.thumbNailUrl

    override val resolvedImageUri: Uri?
        get() = results?.backendUrl ?: localUri

    override val draftAttachmentId: DraftAttachmentId
        get() = id

    override fun describeContents(): Int = 0

    /**
     * Field order here must match createFromParcel exactly. A parcel stores no field names, so
     * reordering one side misreads every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id.writeToParcel(parcel, flags)
        // The enum is stored by name, so renaming an AttachmentType constant makes valueOf throw
        // on an older parcel.
        parcel.writeString(type.name)
        parcel.writeParcelable(localUri, flags)
        // A 0/1 marker comes before each nullable nested object so the reader knows whether to
        // read it. The reader treats any nonzero value as present.
        if (exif == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            exif.writeToParcel(parcel, flags)
        }
        parcel.writeString(sourceName)
        parcel.writeLong(contentLength)
        parcel.writeString(mimeType)
        parcel.writeString(description)
        parcel.writeParcelable(uploadWorkerId, flags)

        if (results == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            results.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DraftAttachment> {
            override fun createFromParcel(parcel: Parcel) = DraftAttachment(
                DraftAttachmentId.CREATOR.createFromParcel(parcel),
                AttachmentType.valueOf(parcel.readString()!!),
                parcel.readParcelable<Uri>(DraftAttachment::class.java.classLoader)!!,
                if (parcel.readInt() == 0) null else ParcelExif.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readParcelable<ParcelUuid>(DraftAttachment::class.java.classLoader),
                if (parcel.readInt() != 0) AttachmentUploadResults.CREATOR.createFromParcel(parcel) else null
            )
            override fun newArray(size: Int): Array<DraftAttachment?> = arrayOfNulls(size)
        }
    }
}
