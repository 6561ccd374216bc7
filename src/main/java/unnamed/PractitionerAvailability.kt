/*
 * Groups one practitioner's booking slots for one date with a by-request flag; the id is read
 * through from the practitioner.
 */
package unnamed

import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.practitioner.PractitionerInfo
import com.soywiz.klock.Date

data class PractitionerAvailability(
    val practitioner: PractitionerInfo,
    val date: Date,
    val bookingSlots: MutableList<BookingSlot>,
    val isByRequest: Boolean
) {

    val practitionerId: PractitionerId get() = this.practitioner.practitionerId

}
