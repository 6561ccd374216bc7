/*
 * Declares suspend Retrofit calls on the v3 dashboard paths. Each returns the parsed response, or
 * throws on failure, such as an HttpException for a non-2xx status. Several calls share one path
 * and differ only in their query parameters.
 */
package com.brasazo.core.api

import com.brasazo.joint.api.model.dashboard.v3.DashboardOptionSelectionApiBody
import com.brasazo.joint.api.model.dashboard.v3.DashboardRefreshApiResp
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3ApiResp
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for the home dashboard (v3 blocks): the general dashboard, one for a program
 * enrollment item (optionally with a dashboard token), option selections and block dismissals.
 */
internal interface DashboardService {
    /**
     * Retrofit leaves out a null unified_chip, so the server default then applies.
     */
    @GET("v3/dashboard")
    suspend fun getDashboard(@Query("unified_chip") useUnifiedChip: Boolean?): DashboardV3ApiResp

    /**
     * The same path as getDashboard, but refresh defaults to true, so a plain call adds
     * refresh=true.
     */
    @GET("v3/dashboard")
    suspend fun refreshDashboard(
        @Query("unified_chip") useUnifiedChip: Boolean?,
        @Query("refresh") refresh: Boolean = true,
    ): DashboardV3ApiResp

    /**
     * The same path as getCurrentItemDashboard; this one takes the item id as a Long, the other as
     * an Int.
     */
    @GET("v3/dashboard/{item_id}")
    suspend fun getItemDashboard(@Path("item_id") itemId: Long, @Query("unified_chip") useUnifiedChip: Boolean?): DashboardV3ApiResp

    @GET("v3/dashboard/{item_id}")
    suspend fun getCurrentItemDashboard(@Path("item_id") itemId: Int, @Query("unified_chip") useUnifiedChip: Boolean?): DashboardV3ApiResp

    /**
     * The token is non-null, so it is always sent alongside the item id.
     */
    @GET("v3/dashboard/{item_id}")
    suspend fun getTokenDashboard(
        @Path("item_id") itemId: Int,
        @Query("token") token: String,
        @Query("unified_chip") useUnifiedChip: Boolean?,
    ): DashboardV3ApiResp

    @POST("v3/dashboard/{item_id}/cards/{card_uuid}/selection")
    suspend fun postOptionSelection(
        @Path("item_id") itemId: Int,
        @Path("card_uuid") cardUuid: String,
        @Body body: DashboardOptionSelectionApiBody,
    ): DashboardRefreshApiResp

    /**
     * With no return type, the response body is discarded and only a failure is reported, as a
     * throw.
     */
    @DELETE("v3/dashboard/{item_id}/blocks/{block_id}")
    suspend fun dismissBlock(@Path("item_id") itemId: Int, @Path("block_id") blockId: String)
}
