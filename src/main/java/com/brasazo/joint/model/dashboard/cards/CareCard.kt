/*
 * Data for a dashboard care card showing a practitioner's details and text, with up to three
 * optional actions.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.Url

/**
 * The alternate label and alternate action are nullable independently, so one can be set without
 * the other; vertical may also be null.
 */
data class CareCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val title: String,
  val body: String,
  val practitionerId: PractitionerId,
  val practitionerImage: Url,
  val practitionerName: String,
  val practitionerTitle: String,
  val vertical: String?,
  val mayPrescribe: Boolean,
  val buttonLabel: String,
  val action: ActionSpec?,
  val bodyAction: ActionSpec?,
  val alternateButtonLabel: String?,
  val alternateAction: ActionSpec?,
) : TrackableCard
