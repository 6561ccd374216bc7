package com.brasazo.android.module.parenting.api.parcel

import android.os.Parcelable
import com.brasazo.android.module.parenting.GetUserQuery
import kotlinx.parcelize.Parcelize

/**
 * A kid as its edit screen holds it: the fields the screen edits, with the birth date as the
 * API's ISO date text (yyyy-MM-dd).
 */
@Parcelize
data class KidParcel(
    val id: String,
    val name: String,
    val gender: String,
    val dob: String
) : Parcelable {

    /** This kid with [value] merged in by [merge]; unchanged when there is no value. */
    fun <V : Any> mergeValue(value: V?, merge: (KidParcel, V) -> KidParcel): KidParcel =
        value?.let { merge(this, it) } ?: this

    companion object {
        fun fromKid(kid: GetUserQuery.Kid) = KidParcel(kid.id, kid.name, kid.gender, kid.dob.toString())

        /** No kid: every field empty. */
        fun empty() = KidParcel("", "", "", "")
    }
}
