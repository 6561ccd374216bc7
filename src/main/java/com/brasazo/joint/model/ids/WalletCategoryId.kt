/*
 * Wraps a wallet category's string id so it can go into a Parcel as one string.
 */
package com.brasazo.joint.model.ids

import android.os.Parcel
import android.os.Parcelable

/**
 * Id of a reimbursement category within a wallet.
 */
data class WalletCategoryId(val id: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(id)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WalletCategoryId> {
            // A null string read back throws a NullPointerException through the !! rather than
            // building an id.
            override fun createFromParcel(parcel: Parcel) = WalletCategoryId(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<WalletCategoryId>(size)
        }
    }
}
