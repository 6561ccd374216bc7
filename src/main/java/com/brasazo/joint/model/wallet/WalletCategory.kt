package com.brasazo.joint.model.wallet

import android.os.Parcel
import android.os.Parcelable
import com.brasazo.joint.model.ids.WalletCategoryId
import com.brasazo.joint.model.types.Currency
import com.brasazo.joint.model.types.Money

/**
 * A reimbursement category of a wallet with the most that may be reimbursed in it.
 */
data class WalletCategory(val id: WalletCategoryId, val maximum: Money, val label: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id.writeToParcel(parcel, 0)
        maximum.writeToParcel(parcel, 0)
        parcel.writeString(label)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WalletCategory> {
            override fun createFromParcel(parcel: Parcel) = WalletCategory(
                WalletCategoryId.CREATOR.createFromParcel(parcel),
                // Money is written by Parcelize: the cents, then the currency's name.
                Money(parcel.readLong(), Currency.valueOf(parcel.readString()!!)),
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<WalletCategory>(size)
        }
    }
}
