package com.brasazo.joint.model.practitioners

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Filters for a practitioner search; a null filter matches everyone. [searchText] matches the
 * start of any word of the name, ignoring case.
 */
@Parcelize
data class PractitionerSearchSpec(
    val searchText: String? = null,
    val prescriber: Boolean? = null,
    val messagingEnabled: Boolean? = null,
) : Parcelable
