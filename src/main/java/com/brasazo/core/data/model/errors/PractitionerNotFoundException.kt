package com.brasazo.core.data.model.errors

import com.brasazo.joint.model.ids.PractitionerId

/**
 * No practitioner could be found for the id a screen was opened with (or it was opened without
 * one).
 */
class PractitionerNotFoundException(
    practitionerId: PractitionerId? = null
) : ApplicationErrorException(
    "Sorry, that practitioner could not be found",
    "practitioner not found: $practitionerId"
)
