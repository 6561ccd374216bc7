package com.brasazo.core.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A practitioner search: by practitioner, vertical or specialty ids, prescribers or practitioners
 * open to messages only, the care advocate, and the page size and sort order. A null filter is not
 * applied.
 */
@Parcelize
data class PractitionerQuerySpec(
    val practitionerIds: List<Long>? = null,
    val verticalIds: List<Long>? = null,
    val specialtyIds: List<Long>? = null,
    val prescriber: Boolean? = null,
    val messagingEnabled: Boolean? = null,
    val limit: Int? = null,
    val ascending: Boolean? = null,
    val careAdvocate: Boolean? = null,
) : Parcelable {
    val canPrescribe: Boolean?
        get() = prescriber
}
