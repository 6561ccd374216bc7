/*
 * Builds a PractitionerSummary from a Practitioner by copying its fields one to one, with the
 * summary's name taken from lastName.
 */
package com.brasazo.joint.model.practitioner

/**
 * Generate a PractitionerSummary from a Practitioner
 */
fun Practitioner.toSummary(): PractitionerSummary {
    return PractitionerSummary(
        practitionerId = this.practitionerId,
        name = this.lastName,
        jobTitle = this.jobTitle,
        mayPrescribe = this.mayPrescribe,
        imageUrl = this.imageUrl,
        nextAvailability = this.nextAvailability,
        verticals = this.verticals,
        recommendedForMember = this.recommendedForMember
    )
}
