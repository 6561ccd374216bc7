/*
 * Looks up pharmacies for an appointment through the API service and maps each returned item to
 * PharmacyInfo. queryPharmacies moves to the IO dispatcher and waits on the Single from
 * searchPharmacies, which sends the appointment id, the search text and a filter that becomes null
 * when blank.
 */
package com.brasazo.core.data.repos.pharmacy

import com.brasazo.core.api.ApiService
import com.brasazo.core.api.decoders.ApiConverter
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.user.PharmacyInfo
import com.brasazo.joint.utility.extensions.nullIfBlank
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import kotlin.coroutines.CoroutineContext

class PharmacyRepoImpl(
    private val mavenApi: ApiService,
    val apiConverter: ApiConverter
) : PharmacyRepo, CoroutineScope {

    private val job = Job()

    /**
     * The scope holds only this job and no dispatcher. queryPharmacies does not launch in it and
     * runs in the caller's coroutine.
     */
    override val coroutineContext: CoroutineContext
        get() = job

    override suspend fun queryPharmacies(
        appointmentId: AppointmentId,
        query: PharmacyRepo.Query
    ): List<PharmacyInfo> =
        withContext(Dispatchers.IO) {
            // Suspends until the Single emits, and throws any error from the request or the
            // conversion here.
            searchPharmacies(appointmentId, query).await()
        }

    private fun searchPharmacies(
        appointmentId: AppointmentId,
        query: PharmacyRepo.Query
    ): Single<List<PharmacyInfo>> =
        mavenApi.searchForPharmacies(
            appointmentId.id,
            query.searchText,
            query.filter?.nullIfBlank()
        ).map { response ->
            response.map { pharmacyApi ->
                apiConverter.toPharmacyInfo(pharmacyApi)
            }
        }
            .subscribeOn(Schedulers.io())
}
