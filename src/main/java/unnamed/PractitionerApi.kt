package unnamed

import com.brasazo.joint.api.model.DataApiResponse
import com.brasazo.joint.api.model.user.UserApiResp
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** Retrofit service for practitioners: the member's care team and practitioner search. */
interface PractitionerApi {
    /** [types] is a comma-separated list of care team group names. */
    @GET("v1/users/{user_id}/care_team")
    suspend fun getCareTeam(
        @Path("user_id") userId: Long,
        @Query("types") types: String,
        @Query("limit") limit: Int,
    ): DataApiResponse<UserApiResp>

    /** Id lists are comma-separated; a null argument sends no filter. */
    @GET("v1/practitioners")
    suspend fun searchPractitioners(
        @Query("user_ids") practitionerIds: String?,
        @Query("vertical_ids") verticalIds: String?,
        @Query("specialty_ids") specialtyIds: String?,
        @Query("can_prescribe") prescriber: Boolean?,
        @Query("available_messaging") messagingEnabled: Boolean?,
        @Query("limit") limit: Int?,
        @Query("order_direction") orderDirection: String?,
        @Query("care_advocate") careAdvocate: Boolean?,
    ): DataApiResponse<UserApiResp>

    @GET("v1/practitioners")
    suspend fun getPractitionersByIds(@Query("user_ids") ids: List<Long>): DataApiResponse<UserApiResp>
}
