/*
 * Wraps MyProgramsFragment as a (PractitionerId) -> Unit function value that passes the
 * practitioner id to messageCareAdvocate.
 */
package com.brasazo.core.transitions

import com.brasazo.joint.model.ids.PractitionerId

class ForwardMessageCareAdvocate(private val fragment: MyProgramsFragment) : (PractitionerId) -> Unit {
    fun forwardMessageCareAdvocate(practitionerId: PractitionerId) {
        fragment.messageCareAdvocate(practitionerId)
    }

    /**
     * Calling the instance as a function runs the named method.
     */
    override fun invoke(practitionerId: PractitionerId) {
        forwardMessageCareAdvocate(practitionerId)
    }
}
