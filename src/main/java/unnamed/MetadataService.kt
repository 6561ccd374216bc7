package unnamed

import com.brasazo.joint.api.model.DataApiResponse
import com.brasazo.joint.api.model.metadata.BookingFlowMetadataDatumApiResp
import com.brasazo.joint.api.model.metadata.GeographyApiResp
import com.brasazo.joint.api.model.metadata.MetadataApiResp
import com.brasazo.joint.api.model.metadata.VendorInfo
import com.brasazo.joint.api.model.metadata.VerticalGroupingApiResp
import retrofit2.http.GET
import retrofit2.http.Query

/** Retrofit service for app metadata: platform data, states, vendor keys, vertical groupings, booking-flow search data. */
interface MetadataService {
    @GET("v1/_/metadata")
    suspend fun getMetadata(): MetadataApiResp

    @GET("v1/_/geography")
    suspend fun getStates(): List<GeographyApiResp>

    @GET("v1/_/vendor_info")
    suspend fun getVendorInfo(): VendorInfo

    /** A null [label] asks for the groupings that have no label. */
    @GET("v1/vertical_groupings")
    suspend fun getVerticalGroupings(@Query("label") label: String?): List<VerticalGroupingApiResp>

    @GET("v1/booking_flow/search")
    suspend fun getBookingFlowMetadata(): DataApiResponse<BookingFlowMetadataDatumApiResp>
}
