/*
 * Converts a booking-flow practitioner into a PractitionerSummary.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.practitioner.PractitionerSummary

fun BookingFlowPractitioner.toSummary(): PractitionerSummary {
    // The arguments are positional, so they must follow the constructor's order; a null jobTitle
    // becomes an empty string.
    return PractitionerSummary(
        practitionerId,
        name,
        jobTitle.orEmpty(),
        isPrescriber,
        imageUrl,
        nextAvailability,
        verticals.toList(),
        recommendedForMember
    )
}
