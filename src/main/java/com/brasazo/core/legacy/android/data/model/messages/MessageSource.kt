/*
 * Records the screen a message came from and an optional joined string of provider vertical names,
 * and can be both serialized and sent as a Parcelable. The parcel stores the screen by enum name,
 * then the names string, and CREATOR must read them back in that same order.
 */
package com.brasazo.core.legacy.android.data.model.messages

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class MessageSource constructor(val screen: Screen, val providerVerticalNames: String?) : Parcelable {

    /**
     * joinToString uses its default ", " separator, so listOf("A", "B") becomes "A, B", and a null
     * list stays null.
     */
    constructor(screen: Screen, providerVerticals: List<String>? = null) : this(
        screen,
        providerVerticals?.joinToString()
    )

    enum class Screen(val label: String) {
        CARE_TEAM("Care Team"),
        PROVIDER_PROFILE("Provider Profile"),
        GET_CARE("Get Care"),
        PROMOTE_MESSAGING("Promote Messaging"),
        SEARCH_RESULTS("Search Results"),
        MESSAGES("Messages"),
        LIBRARY("Library"),
        VIDEO_CALL("Video Call"),
        WALLET("Wallet"),
        PROGRAMS("Programs"),
        DEEP_LINK("Deep Link"),
        SHARE_ATTACHMENT("Share Attachment"),
        UNKNOWN("Unknown")
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(screen.name)
        writeString(providerVerticalNames)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageSource> = object : Parcelable.Creator<MessageSource> {

            // valueOf throws if the stored name matches no Screen constant, and the !! throws if
            // the string read is null.
            override fun createFromParcel(parcel: Parcel) = MessageSource(
                Screen.valueOf(parcel.readString()!!),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<MessageSource>(size)
        }
    }
}
