/*
 * Declares the booking endpoints as suspend Retrofit calls. The lookups come back wrapped in
 * DataApiResponse, while the availability request returns nothing to the caller.
 */
package unnamed

import com.brasazo.joint.api.model.DataApiResponse
import com.brasazo.joint.api.model.booking.BookingAvailabilityApiResp
import com.brasazo.joint.api.model.booking.PractitionerAvailabilityRequestApiBody
import com.brasazo.joint.api.model.booking.ProductDataApiResp
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Retrofit service for booking: practitioners' products, availability by time range, availability requests. */
interface BookingService {
    /** [practitionerIds] is a comma-separated list. */
    @GET("v1/products")
    suspend fun getProductData(@Query("practitioner_ids") practitionerIds: String): DataApiResponse<ProductDataApiResp>

    /**
     * Uses the same path as getProductData, adding a vertical_name query that narrows the
     * products.
     */
    @GET("v1/products")
    suspend fun getProductByVertical(
        @Query("practitioner_ids") practitionerId: String,
        @Query("vertical_name") vertical: String,
    ): DataApiResponse<ProductDataApiResp>

    /**
     * The range ends are passed as strings, exactly as the caller formats them.
     */
    @GET("v1/booking_flow/availability")
    suspend fun getAvailability(
        @Query("start_time") startTime: String,
        @Query("end_time") endTime: String,
    ): DataApiResponse<BookingAvailabilityApiResp>

    /**
     * Sends the body and expects no content back; a failed response surfaces as an exception from
     * the suspend call.
     */
    @POST("v1/availability_notification_request")
    suspend fun requestAvailability(@Body body: PractitionerAvailabilityRequestApiBody)
}
