package com.brasazo.core.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a reimbursement request comes from: the source's id and the receipt the member sent
 * with it (null when none was attached).
 */
data class WalletReimbursementSource(
    val id: Long?,
    val attachment: Attachment?,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeParcelable(attachment, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletReimbursementSource> = object : Parcelable.Creator<WalletReimbursementSource> {
            override fun createFromParcel(parcel: Parcel) = WalletReimbursementSource(
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readParcelable(Attachment::class.java.classLoader),
            )

            override fun newArray(size: Int) = arrayOfNulls<WalletReimbursementSource>(size)
        }
    }
}
