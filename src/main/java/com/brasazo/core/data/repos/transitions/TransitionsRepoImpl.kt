/*
 * Loads a user's active and available tracks from a remote service and sends track status changes,
 * running both calls on the IO dispatcher. One lazily built service instance, on the transaction
 * channel, is shared by both methods. Reads map the raw lists into models. Updates post the
 * destination and then ask the dashboard repo to clear its dashboard.
 */
package com.brasazo.core.data.repos.transitions

import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.ApiServiceFactory
import com.brasazo.core.api.decoders.ApiConverterK
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.joint.api.model.transitions.TransitionDestinationBody
import com.brasazo.joint.model.transitions.MyProgramsActiveTrack
import com.brasazo.joint.model.transitions.MyProgramsAvailableTrack
import com.brasazo.utility.network.runOrNullOnHttpError
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.TransitionsService

internal class TransitionsRepoImpl(
    private val serviceFactory: ApiServiceFactory,
    private val dashboardRepo: DashboardRepoV3,
    private val apiConverter: ApiConverterK
) : BaseRepo(), TransitionsRepo {

    /**
     * Built on first access, so the factory is only called once a track method runs.
     */
    private val tracksService by lazy {
        serviceFactory.createService(TransitionsService::class.java, HttpChannelType.TRANSACTION)
    }

    override suspend fun getTracks(): Pair<List<MyProgramsActiveTrack>, HashMap<Int, List<MyProgramsAvailableTrack>>> =
        withContext(Dispatchers.IO) {
            val resp = tracksService.getTracks()
            // A missing active list becomes an empty list instead of failing, so callers always
            // get both halves of the pair.
            val activeTracks = resp.activeTracks?.let { apiConverter.toActiveTracks(it) } ?: listOf()
            // Available tracks come back keyed by life stage, and a missing list yields an empty
            // map.
            val availableTracks = resp.availableTracks?.let { apiConverter.groupTracksByLifeStage(it) } ?: hashMapOf()
            return@withContext activeTracks to availableTracks
        }

    override suspend fun updateTrackStatus(trackId: Int, destination: String): Unit =
        withContext(Dispatchers.IO) {
            // Responses with these status codes are ignored; the dashboard is cleared either way.
            runOrNullOnHttpError(
                listOf(
                    HttpURLConnection.HTTP_BAD_REQUEST,
                    HttpURLConnection.HTTP_NOT_FOUND,
                    HttpURLConnection.HTTP_INTERNAL_ERROR
                )
            ) {
                // The destination string is wrapped in a request body as given, with no checks
                // here.
                tracksService.updateTrackStatus(trackId, TransitionDestinationBody(destination))
            }

            dashboardRepo.clearDashboard()
        }
}
