/*
 * Holds one appointment as an immutable value: its schedule, state, practitioner, notes, ratings,
 * actual start and end times, and video and prescription details. equals and hashCode both cover
 * all eighteen constructor fields, nullable ones included, so equal objects always hash alike.
 * scheduledRange derives a klock range from the scheduled times, and getModelId exposes the id for
 * ModelObject.
 */
package com.brasazo.joint.model.appointment

import com.brasazo.joint.model.ModelObject
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.ProductId
import com.brasazo.joint.model.practitioner.Practitioner
import com.soywiz.klock.DateTimeRange
import com.soywiz.klock.DateTimeTz

class Appointment(
    val appointmentId: AppointmentId,
    val scheduledStart: DateTimeTz,
    val scheduledEnd: DateTimeTz,
    val state: AppointmentState,
    val productId: ProductId,
    val practitioner: Practitioner,
    val preSessionNote: String?,     // a note made before the start of the appointment
    val postSessionNote: String?,    // a note made afterward
    val videoSessionSpec: VideoSessionSpec?,
    val rating: AppointmentRating?,
    val memberRating: AppointmentMemberRating?,
    val memberStarted: DateTimeTz?,
    val memberEnded: DateTimeTz?,
    val practitionerStarted: DateTimeTz?,
    val practitionerEnded: DateTimeTz?,
    val prescriptionInfo: PrescriptionInfo?,
    val privacy: AppointmentPrivacy,
    val usesPharmacy: Boolean
) : ModelObject {

    /**
     * The model id is taken from the wrapped AppointmentId, so two appointments with the same
     * AppointmentId report the same model id.
     */
    override fun getModelId() = appointmentId.id

    /**
     * Built afresh on each read from the local times of scheduledStart and scheduledEnd; nothing
     * is cached.
     */
    val scheduledRange: DateTimeRange
        get() = DateTimeRange(
            scheduledStart.local,
            scheduledEnd.local
        )

    /**
     * Returns if all fields of this Appointment equal all the fields of another Appointment
     */
    override fun equals(other: Any?): Boolean {
        // Same instance is equal without checking any field.
        if (this === other) return true
        // Besides rejecting null and other types, this smart-casts other so its fields can be read
        // below.
        if (other !is Appointment) return false

        // Fields are compared one by one, and the first mismatch returns false, starting with the
        // id.
        if (appointmentId != other.appointmentId) return false
        if (scheduledStart != other.scheduledStart) return false
        if (scheduledEnd != other.scheduledEnd) return false
        if (state != other.state) return false
        if (productId != other.productId) return false
        if (practitioner != other.practitioner) return false
        // Nullable fields compare with ==, so two nulls are equal and null never equals a non-null
        // value.
        if (preSessionNote != other.preSessionNote) return false
        if (postSessionNote != other.postSessionNote) return false
        if (videoSessionSpec != other.videoSessionSpec) return false
        if (rating != other.rating) return false
        if (memberRating != other.memberRating) return false
        if (memberStarted != other.memberStarted) return false
        if (memberEnded != other.memberEnded) return false
        if (practitionerStarted != other.practitionerStarted) return false
        if (practitionerEnded != other.practitionerEnded) return false
        if (prescriptionInfo != other.prescriptionInfo) return false
        if (privacy != other.privacy) return false
        return usesPharmacy == other.usesPharmacy
    }

    /**
     * Folds the same fields equals compares, multiplying by 31 before each addition, so field
     * order affects the result.
     */
    override fun hashCode(): Int {
        var result = appointmentId.hashCode()
        result = 31 * result + scheduledStart.hashCode()
        result = 31 * result + scheduledEnd.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + productId.hashCode()
        result = 31 * result + practitioner.hashCode()
        // A null field adds 0, matching equals, where two nulls count as equal.
        result = 31 * result + (preSessionNote?.hashCode() ?: 0)
        result = 31 * result + (postSessionNote?.hashCode() ?: 0)
        result = 31 * result + (videoSessionSpec?.hashCode() ?: 0)
        result = 31 * result + (rating?.hashCode() ?: 0)
        result = 31 * result + (memberRating?.hashCode() ?: 0)
        result = 31 * result + (memberStarted?.hashCode() ?: 0)
        result = 31 * result + (memberEnded?.hashCode() ?: 0)
        result = 31 * result + (practitionerStarted?.hashCode() ?: 0)
        result = 31 * result + (practitionerEnded?.hashCode() ?: 0)
        result = 31 * result + (prescriptionInfo?.hashCode() ?: 0)
        result = 31 * result + privacy.hashCode()
        // The flag adds 1 when true and 0 when false, so two appointments differing only here hash
        // exactly one apart.
        result = 31 * result + (if (usesPharmacy) 1 else 0)
        return result
    }

    override fun toString(): String {
        // The id is printed as "id" and usesPharmacy as "isUsesPharmacy", so these labels differ
        // from the property names.
        return "Appointment(id=$appointmentId, scheduledStart=$scheduledStart, scheduledEnd=$scheduledEnd, state=$state, productId=$productId, practitioner=$practitioner, preSessionNote=$preSessionNote, postSessionNote=$postSessionNote, videoSessionSpec=$videoSessionSpec, rating=$rating, memberRating=$memberRating, memberStarted=$memberStarted, memberEnded=$memberEnded, practitionerStarted=$practitionerStarted, practitionerEnded=$practitionerEnded, prescriptionInfo=$prescriptionInfo, privacy=$privacy, isUsesPharmacy=$usesPharmacy)"
    }
}
