/*
 * Holds one appointment's video session id and its practitioner and member tokens, both parcelable
 * and serializable.
 */
package com.brasazo.joint.model.appointment

import android.os.Parcelable
import com.brasazo.joint.model.ids.AppointmentId
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class VideoSessionSpec(
    val sessionId: String,
    val practitionerToken: String,
    val memberToken: String,
    val appointmentId: AppointmentId,
): Parcelable
