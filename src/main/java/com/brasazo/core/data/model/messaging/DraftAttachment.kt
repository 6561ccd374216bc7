/*
 * Holds one file attached to a message draft, carrying its local URI, metadata, optional EXIF data
 * and, once uploaded, the upload worker id and results. The same object is persisted through
 * kotlinx serialization and passed between Android components through its hand-written Parcelable
 * code. Its MessageAttachment overrides let drafts be displayed like sent attachments. The content
 * URI switches to the backend location once upload results exist.
 */
package com.brasazo.core.data.model.messaging

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import com.brasazo.core.data.repos.files.ParcelExif
import com.brasazo.joint.model.ids.AssetId
import com.brasazo.utility.serialization.kotlin.ParcelUuidSerializer
import com.brasazo.utility.serialization.kotlin.UriSerializer
import kotlinx.serialization.Serializable

@Serializable
data class DraftAttachment(
    val id: DraftAttachmentId,
    val type: AttachmentType,
    @Serializable(with = UriSerializer::class) val localUri: Uri,
    override val exif: ParcelExif? = null,
    val displayName: String? = null,
    val size: Long,
    val mimeType: String,
    val note: String?,
    @Serializable(with = ParcelUuidSerializer::class) val uploadWorkerId: ParcelUuid? = null,
    val uploadResults: AttachmentUploadResults? = null,
) : Parcelable, MessageAttachment {

    override val key: String
        get() = id.toString()

    override val assetId: AssetId?
        get() = null

    override val thumbnailUri: Uri?
        get() = uploadResults?.thumbNailUrl

    /**
     * Resolves to the backend URL when upload results supply one, and falls back to the local file
     * whenever uploadResults or that URL is null.
     */
    override val contentUri: Uri?
        get() = uploadResults?.backendUrl ?: localUri

    override val attachmentId: DraftAttachmentId
        get() = id

    override val description: String?
        get() = note

    // The names the upload worker and the attachment screens read.
    val draftAttachmentId: DraftAttachmentId get() = id
    val uri: Uri get() = localUri
    val fileName: String? get() = displayName
    val fileSize: Long get() = size

    override fun describeContents(): Int = 0

    /**
     * CREATOR reads these fields in exactly this order, so any change to one side must be mirrored
     * on the other, or every later field is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id.writeToParcel(parcel, flags)
        // The enum is stored by name, and AttachmentType.valueOf in CREATOR throws if the stored
        // name matches no constant.
        parcel.writeString(type.name)
        parcel.writeParcelable(localUri, flags)
        // A 0/1 marker precedes each nullable nested object, so the reader knows whether to call
        // that type's CREATOR.
        if (exif == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            exif.writeToParcel(parcel, flags)
        }
        parcel.writeString(displayName)
        parcel.writeLong(size)
        parcel.writeString(mimeType)
        parcel.writeString(note)
        parcel.writeParcelable(uploadWorkerId, flags)

        if (uploadResults == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            uploadResults.writeToParcel(parcel, flags)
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
