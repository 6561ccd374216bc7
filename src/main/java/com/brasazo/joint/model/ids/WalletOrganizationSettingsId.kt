package com.brasazo.joint.model.ids

import android.os.Parcel
import android.os.Parcelable

/**
 * Id of an organization's wallet settings.
 */
data class WalletOrganizationSettingsId(val id: String) : Parcelable {
    // The qualification request sends organizationSettingsId.toString(), so the id alone is sent.
    override fun toString() = id

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(id)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WalletOrganizationSettingsId> {
            override fun createFromParcel(parcel: Parcel) = WalletOrganizationSettingsId(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<WalletOrganizationSettingsId>(size)
        }
    }
}
