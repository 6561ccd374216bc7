/*
 * Each suspend call waits for the response and decodes its body into the declared value type. A
 * non-2xx response throws. Listing and creating channels use the plural path; reading one uses the
 * singular.
 */
package unnamed

import com.brasazo.core.api.vo.Channel
import com.brasazo.core.api.vo.ChannelListResponse
import com.brasazo.core.api.vo.ChannelPost
import com.brasazo.core.api.vo.Message
import com.brasazo.core.api.vo.MessagePostBody
import com.brasazo.core.api.vo.MessagesInChannel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Retrofit service (Gson value types) for message channels and their messages. */
interface MessagesApi {
    @GET("v1/channels")
    suspend fun getChannels(): ChannelListResponse

    @GET("v1/channel/{channel_id}")
    suspend fun getChannel(@Path("channel_id") channelId: Long): Channel

    @POST("v1/channels")
    suspend fun createChannel(@Body body: ChannelPost): Channel

    /**
     * limit and offset are non-null, so both are sent on every page request.
     */
    @GET("v1/channel/{channel_id}/messages")
    suspend fun getMessages(
        @Path("channel_id") channelId: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
    ): MessagesInChannel

    /**
     * Retrofit leaves out a header whose value is null.
     */
    @POST("v1/channel/{channel_id}/messages")
    suspend fun postMessage(
        @Path("channel_id") channelId: Long,
        @Body body: MessagePostBody,
        @Header("XX_Maven_Id_XX") userId: String?,
    ): Message
}
