package com.brasazo.core.data.repos.pharmacy

import android.os.Parcelable
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.user.PharmacyInfo
import kotlinx.parcelize.Parcelize

/**
 * Pharmacies a prescription from an appointment can be sent to.
 */
interface PharmacyRepo {
    /**
     * A pharmacy search: [searchText] is the ZIP code, [filter] narrows it to a store name.
     */
    @Parcelize
    data class Query(val searchText: String, val filter: String?) : Parcelable

    suspend fun queryPharmacies(appointmentId: AppointmentId, query: Query): List<PharmacyInfo>
}
