package com.brasazo.joint.model.wallet

import android.os.Parcel
import android.os.Parcelable

/**
 * A wallet benefit document to open by url; title is the label the API gave it, if any.
 */
data class BenefitResource(val id: String, val title: String?, val url: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BenefitResource> {
            override fun createFromParcel(parcel: Parcel) =
                BenefitResource(parcel.readString()!!, parcel.readString(), parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<BenefitResource>(size)
        }
    }
}
