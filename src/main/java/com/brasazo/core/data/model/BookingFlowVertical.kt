/*
 * Holds a vertical for the booking flow, optionally restricted to given practitioner ids via
 * PractitionerGroup.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.VerticalObject
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.VerticalId

data class BookingFlowVertical(
    val verticalId: VerticalId,
    override val name: String,
    val pluralizedName: String?,
    val description: String,
    override val practitionerIds: Set<PractitionerId>? = null,
) : PractitionerGroup {
  /**
   * Drops practitionerIds; the last two VerticalObject arguments are always null.
   */
  fun toVerticalObject(): VerticalObject =
      VerticalObject(verticalId, name, pluralizedName, description, null, null)

  companion object
}
