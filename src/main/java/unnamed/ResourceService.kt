/*
 * Declares the library calls as suspend functions. Once Retrofit implements the interface, each
 * call returns its parsed response, and a failing HTTP status throws.
 */
package unnamed

import com.brasazo.joint.api.model.resources.LibraryResourceClickReport
import com.brasazo.joint.api.model.resources.LibrarySearchApiResp
import com.brasazo.joint.api.model.resources.LibrarySearchResourceClickApiResp
import com.brasazo.joint.api.model.resources.LibraryV2ApiResp
import com.brasazo.joint.api.model.resources.ResourceItemApiResp
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Retrofit service for the library: the track's featured resource and tags, resources by tag, search. */
interface ResourceService {
    /**
     * The response is the library model itself, not wrapped in DataApiResponse.
     */
    @GET("v1/library")
    suspend fun getLibraryV2Resource(@Query("track_id") trackId: Int): LibraryV2ApiResp

    @GET("v1/library/search")
    suspend fun searchLibrary(@Query("query") query: String): LibrarySearchApiResp

    @POST("v1/library/search/click")
    suspend fun reportSearchClick(@Body body: LibraryResourceClickReport): LibrarySearchResourceClickApiResp

    /**
     * Retrofit sends one tags parameter for each list entry, so an empty list sends no tags
     * parameter at all.
     */
    @GET("v1/library/resources")
    suspend fun getLibraryResources(
        @Query("tags") tags: List<String>,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
    ): List<ResourceItemApiResp>
}
