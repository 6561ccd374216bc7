/*
 * Handles a tap on the profile's notify button, which the profile fragment attaches when a
 * practitioner has no next availability or no product info. It first records an availability-slot
 * tap event with the practitioner's details, then opens the availability request screen for that
 * practitioner.
 */
package com.brasazo.booking.profile

import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.widgets.TrackingButton
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.api.types.toApiDateTime
import com.brasazo.utility.extensions.findActivity
import unnamed.Logger2

internal class AvailabilityClickListener(
  private val button: TrackingButton,
  private val fragment: PractitionerProfileFragment,
  private val practitioner: Practitioner
) : View.OnClickListener {
  override fun onClick(view: View) {
    Logger2.i("Tracking Event: and_myCareTeam_availSlot_tap")

    fragment.trackEvent(EventAttributes(EventName.MY_CARE_TEAM_AVAIL_SLOT_TAP).apply {
      setPractitionerName(practitioner.name)
      setPractitionerId(practitioner.userId)
      // When nextAvailability is null the whole chain is null, and no value is sent.
      setPractitionerNextAvailability(practitioner.nextAvailability?.toApiDateTime()?.toString())
    })

    // If findActivity returns null, the event has already been sent but no navigation happens.
    button.findActivity()?.navigateTo(
      NavVector.PractitionerAvailabilityRequest(
        practitionerId = practitioner.practitionerId,
        actionId = R.id.action_practitionerProfileFragment_to_practitionerAvailabilityRequestFragment
      ))
  }
}
