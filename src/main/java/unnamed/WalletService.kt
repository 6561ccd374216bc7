/*
 * Declares the reimbursement wallet calls. Lists come wrapped in DataApiResponse, and a single
 * created or updated record comes in DatumApiResponse.
 */
package unnamed

import com.brasazo.joint.api.model.DataApiResponse
import com.brasazo.joint.api.model.DatumApiResponse
import com.brasazo.joint.api.model.wallet.ReimbursementRequestDataResp
import com.brasazo.joint.api.model.wallet.WalletQualificationCreateBody
import com.brasazo.joint.api.model.wallet.WalletQualificationResp
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** Retrofit service for the reimbursement wallet: qualifications (enrollment) and reimbursement requests. */
interface WalletService {
    @GET("v1/reimbursement_wallet")
    suspend fun getWalletQualifications(): DataApiResponse<WalletQualificationResp>

    @POST("v1/reimbursement_wallet")
    suspend fun createWalletQualification(@Body body: WalletQualificationCreateBody): DatumApiResponse<WalletQualificationResp>

    /**
     * An update sends the same body type as creation, to the wallet named in the path.
     */
    @PUT("v1/reimbursement_wallet/{wallet_id}")
    suspend fun updateWalletQualification(
        @Path("wallet_id") walletId: String,
        @Body walletQualification: WalletQualificationCreateBody,
    ): DatumApiResponse<WalletQualificationResp>

    /**
     * Requests are filtered by the wallet id passed as a query parameter. The result is one
     * wrapped record holding the request data.
     */
    @GET("v1/reimbursement_request")
    suspend fun getReimbursementRequests(@Query("reimbursement_wallet_id") walletId: String): DatumApiResponse<ReimbursementRequestDataResp>
}
