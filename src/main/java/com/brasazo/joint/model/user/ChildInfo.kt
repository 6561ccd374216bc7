/*
 * Parcelable child record whose birthday, id, name and gender all default to null, so any subset
 * may be given.
 */
package com.brasazo.joint.model.user

import android.os.Parcelable
import com.soywiz.klock.Date
import kotlinx.android.parcel.Parcelize

@Suppress("DataClassPrivateConstructor")
@Parcelize data class ChildInfo constructor(
    val birthday: Date? = null,
    val id: String? = null,
    val name: String? = null,
    val gender: String? = null
) : Parcelable
