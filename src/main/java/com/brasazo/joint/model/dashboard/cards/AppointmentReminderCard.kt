/*
 * Immutable data for a dashboard card that reminds the user of an upcoming appointment with a
 * practitioner.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.Url
import com.soywiz.klock.DateTimeTz

/**
 * The start time keeps its zone offset as a klock DateTimeTz, appointmentMinutes is a bare Int
 * length, and action may be null.
 */
data class AppointmentReminderCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val title: String,
  val practitionerImage: Url,
  val practitionerId: PractitionerId,
  val practitionerName: String,
  val practitionerTitle: String,
  val mayPrescribe: Boolean,
  val appointmentStartTime: DateTimeTz,
  val appointmentMinutes: Int,
  val buttonLabel: String,
  val action: ActionSpec?,
) : TrackableCard
