/*
 * Carries a dashboard transition prompt and converts it to and from an Android Parcel.
 * writeToParcel writes each field in a fixed order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so both must change together.
 */
package com.brasazo.core.data.model

import android.os.Parcel
import android.os.Parcelable
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.cards.DashboardV3TrackingAttributes

data class TransitionPromptV3(
    override val style: TransitionPromptStyle,
    override val analyticsName: String? = null,
    override val title: String,
    override val body: List<String> = emptyList(),
    override val imageId: String? = null,
    override val imageAlt: String? = null,
    val dashboardToken: String? = null,
    val actions: List<ActionSpec> = emptyList(),
    val dismissible: Boolean,
    val dismissAction: ActionSpec?,
    val uuid: String? = null,
    val attributes: DashboardV3TrackingAttributes
) : ModelMarker,
    Parcelable {

    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        style = TransitionPromptStyle.valueOf(parcel.readString()!!),
        analyticsName = parcel.readString(),
        title = parcel.readString()!!,
        body = parcel.createStringArrayList()!!,
        imageId = parcel.readString(),
        imageAlt = parcel.readString(),
        dashboardToken = parcel.readString(),
        actions = List(parcel.readInt()) {
            // The count written before the actions tells List how many items to read, and the cast
            // turns each nullable result into ActionSpec.
            parcel.readParcelable<ActionSpec>(TransitionPromptV3::class.java.classLoader)
        } as List<ActionSpec>,
        dismissible = parcel.readInt() != 0,
        dismissAction = parcel.readParcelable(TransitionPromptV3::class.java.classLoader),
        uuid = parcel.readString(),
        attributes = parcel.readParcelable(TransitionPromptV3::class.java.classLoader)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(style.name)
            writeString(analyticsName)
            writeString(title)
            writeStringList(body)
            writeString(imageId)
            writeString(imageAlt)
            writeString(dashboardToken)
            writeInt(actions.count())
            actions.forEach { writeParcelable(it, flags) }
            writeInt(if (dismissible) 1 else 0)
            writeParcelable(dismissAction, flags)
            writeString(uuid)
            writeParcelable(attributes, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransitionPromptV3> {
            override fun createFromParcel(parcel: Parcel) = TransitionPromptV3(parcel)

            override fun newArray(size: Int): Array<TransitionPromptV3?> = arrayOfNulls(size)
        }
    }
}
