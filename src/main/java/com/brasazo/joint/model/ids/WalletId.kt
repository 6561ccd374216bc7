package com.brasazo.joint.model.ids

import android.os.Parcel
import android.os.Parcelable

/**
 * Id of a member's reimbursement wallet, as the API sends it (a string).
 */
data class WalletId(val id: String) : Parcelable {
    // The wallet requests send walletId.toString(), so the id alone is sent.
    override fun toString() = id

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(id)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WalletId> {
            override fun createFromParcel(parcel: Parcel) = WalletId(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<WalletId>(size)
        }
    }
}
