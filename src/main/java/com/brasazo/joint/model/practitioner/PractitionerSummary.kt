/*
 * Carries the fields of a practitioner summary and makes them Parcelable by hand. writeToParcel
 * writes the fields in a fixed order, and CREATOR.createFromParcel reads them back in that same
 * order, so a field added, removed or moved in one must be matched in the other.
 */
package com.brasazo.joint.model.practitioner

import android.os.Parcel
import android.os.Parcelable
import com.brasazo.joint.model.VerticalObject
import com.brasazo.joint.model.ids.PractitionerId
import com.soywiz.klock.DateTimeTz

data class PractitionerSummary(
    override val practitionerId: PractitionerId,
    override val name: String,
    override val jobTitle: String,
    override val mayPrescribe: Boolean,
    override val imageUrl: String?,
    override val nextAvailability: DateTimeTz?,
    override val verticals: List<VerticalObject>,
    override val recommendedForMember: Boolean
) : PractitionerInfo, Parcelable {

    companion object CREATOR : Parcelable.Creator<PractitionerSummary> {
        override fun createFromParcel(parcel: Parcel): PractitionerSummary {
            return PractitionerSummary(
                // PractitionerId is parcelled by Parcelize as its one long.
                practitionerId = PractitionerId(parcel.readLong()),
                name = parcel.readString()!!,
                jobTitle = parcel.readString()!!,
                mayPrescribe = parcel.readInt() != 0,
                imageUrl = parcel.readString(),
                nextAvailability = parcel.readSerializable() as DateTimeTz?,
                verticals = (0 until parcel.readInt()).map {
                    // The count is read first, then VerticalObject's creator runs once per entry;
                    // a count of 0 yields an empty list.
                    VerticalObject.CREATOR.createFromParcel(parcel)
                },
                recommendedForMember = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<out PractitionerSummary?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        practitionerId.writeToParcel(parcel, 0)
        parcel.writeString(name)
        parcel.writeString(jobTitle)
        // Booleans are written as 1 or 0, and the reader takes any nonzero int as true.
        parcel.writeInt(if (mayPrescribe) 1 else 0)
        parcel.writeString(imageUrl)
        parcel.writeSerializable(nextAvailability)
        // The size goes before the items so the reader knows how many to read; for example, two
        // verticals write 2, then two entries.
        parcel.writeInt(verticals.size)
        verticals.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(if (recommendedForMember) 1 else 0)
    }
}
