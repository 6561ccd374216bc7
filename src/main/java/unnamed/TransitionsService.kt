package unnamed

import com.brasazo.joint.api.model.transitions.MyProgramsTracksApiResp
import com.brasazo.joint.api.model.transitions.TransitionDestinationBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Retrofit service for program tracks: active and available tracks, and a track's transition. */
interface TransitionsService {
    @GET("v1/tracks")
    suspend fun getTracks(): MyProgramsTracksApiResp

    @POST("v1/tracks/{track_id}/transition")
    suspend fun updateTrackStatus(@Path("track_id") trackId: Int, @Body body: TransitionDestinationBody)
}
