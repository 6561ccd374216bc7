/*
 * Records the outcome of a single attachment upload: the backend id and url, size, timings, retry
 * count and an optional error and thumbnail url. It travels through kotlinx serialization, with
 * both Uri fields going through UriSerializer, or as an Android Parcel. A secondary constructor
 * builds a failure record from a throwable. The parcel write and read must list the fields in the
 * same order.
 */
package com.brasazo.core.data.model.messaging

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.brasazo.joint.model.ids.AssetId
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.SizeP
import com.brasazo.utility.serialization.kotlin.UriSerializer
import kotlinx.serialization.Serializable

@Serializable
data class AttachmentUploadResults(
    val backendId: AssetId,
    @Serializable(with= UriSerializer::class) val backendUrl: Uri,
    val size: SizeP,
    val transmissionTime: Long,
    val totalTime: Long,
    val retries: Int,
    val error: String? = null,
    @Serializable(with= UriSerializer::class) val thumbNailUrl: Uri? = null,
) : Parcelable {
    /**
     * Computed from error alone, so a failure built from a throwable is never a success, and a
     * parcelled copy gets it back from the restored error string.
     */
    val isSuccess: Boolean = error == null

    // Failed upload: placeholder id, empty url and zero size, with the throwable's summary as error
    constructor(
        t: Throwable,
        retries: Int
    ) : this(
        AssetId((0).toString()),
        Uri.EMPTY,
        SizeP(0, 0),
        0L,
        0L,
        retries,
        t.summary()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in constructor order, which createFromParcel reads back one for one;
     * reordering either side shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(backendId, flags)
        parcel.writeParcelable(backendUrl, flags)
        // Written inline without a class header, so it must be read back with
        // SizeP.CREATOR.createFromParcel, not readParcelable.
        size.writeToParcel(parcel, 0)
        parcel.writeLong(transmissionTime)
        parcel.writeLong(totalTime)
        parcel.writeInt(retries)
        // A null error is written and read back as null, so isSuccess stays true after the round
        // trip.
        parcel.writeString(error)
        parcel.writeParcelable(thumbNailUrl, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttachmentUploadResults> = object : Parcelable.Creator<AttachmentUploadResults> {
            override fun createFromParcel(parcel: Parcel): AttachmentUploadResults {
                // The double-bang reads rely on writeToParcel always writing a non-null id and
                // url, while the thumbnail url may come back null.
                return AttachmentUploadResults(
                    parcel.readParcelable(AttachmentUploadResults::class.java.classLoader)!!,
                    parcel.readParcelable(AttachmentUploadResults::class.java.classLoader)!!,
                    SizeP.CREATOR.createFromParcel(parcel),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readParcelable(AttachmentUploadResults::class.java.classLoader),
                )
            }

            override fun newArray(size: Int): Array<AttachmentUploadResults?> {
                return arrayOfNulls(size)
            }
        }
    }
}
