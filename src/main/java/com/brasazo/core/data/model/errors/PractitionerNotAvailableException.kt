/*
 * Error for an unrecognized practitioner; both messages are fixed strings that do not depend on
 * the id.
 */
package com.brasazo.core.data.model.errors

import com.brasazo.joint.model.ids.PractitionerId

class PractitionerNotAvailableException(
    id: PractitionerId
) : ApplicationErrorException(
    "Sorry, that practitioner is not recognized",
    "Unrecognized practitioner id"
)
