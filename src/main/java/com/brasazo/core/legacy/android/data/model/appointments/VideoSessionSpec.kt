/*
 * Carries a video session id, its appointment id and separate practitioner and member tokens.
 */
package com.brasazo.core.legacy.android.data.model.appointments

import android.os.Parcelable
import com.brasazo.joint.model.ids.AppointmentId
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * The two annotations make it both serializable and passable through Android Parcels.
 */
@Serializable
@Parcelize
public data class VideoSessionSpec(
  val sessionId: String,
  val practitionerToken: String,
  val memberToken: String,
  val appointmentId: AppointmentId,
) : Parcelable
