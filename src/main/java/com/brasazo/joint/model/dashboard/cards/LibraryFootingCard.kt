/*
 * Trackable library footer card whose body, image and button action are all nullable, so any of
 * them may be absent.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.Url

data class LibraryFootingCard(
  override val trackingAttributes: DashboardV3TrackingAttributes,
  val body: CharSequence?,
  val imageId: Url?,
  val buttonAction: ActionSpec?
) : TrackableCard
