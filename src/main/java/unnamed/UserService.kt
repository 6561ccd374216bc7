/*
 * Declares the signed-in user's account calls as suspend Retrofit functions. Calls with no return
 * type finish without a parsed body. A call that gets a failing HTTP status throws an
 * HttpException instead of returning. The user id goes in the path, so the caller must already
 * know it, for example from the profile read by getUserProfile.
 */
package unnamed

import com.brasazo.joint.api.model.user.AgreementsApiBody
import com.brasazo.joint.api.model.user.HealthInfoApiResp
import com.brasazo.joint.api.model.user.MemberProfileApiResp
import com.brasazo.joint.api.model.user.MultiFactorAuthenticationApiResp
import com.brasazo.joint.api.model.user.MultiFactorAuthenticationEnrollmentApiBody
import com.brasazo.joint.api.model.user.MultiFactorAuthenticationVerificationBody
import com.brasazo.joint.api.model.user.PartnerInviteApiBody
import com.brasazo.joint.api.model.user.PartnerInviteApiResp
import com.brasazo.joint.api.model.user.UpdateUserApiBody
import com.brasazo.joint.api.model.user.UserApiResp
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** Retrofit service for the signed-in user: profile, health profile, agreements, MFA settings, partner invite, image. */
interface UserService {
    /**
     * includeProfiles is sent as true or false in the query. UserSummaryConverter reads state and
     * canBookCx through profiles?.member and takes a missing profile as null.
     */
    @GET("v1/me")
    suspend fun getUserProfile(@Query("include_profiles") includeProfiles: Boolean): UserApiResp

    @GET("v1/users/{user_id}/health_profile")
    suspend fun getHealthInfo(@Path("user_id") userId: Long): HealthInfoApiResp

    @PUT("v1/users/{user_id}")
    suspend fun updateUser(@Path("user_id") userId: Long, @Body body: UpdateUserApiBody): UserApiResp

    /**
     * The body has the same type as the response, so a caller can send back a changed copy of what
     * it read.
     */
    @PUT("v1/users/{user_id}/profiles/member")
    suspend fun updateMemberProfile(@Path("user_id") userId: Long, @Body body: MemberProfileApiResp): MemberProfileApiResp

    @PUT("v1/users/{user_id}/health_profile")
    suspend fun updateHealthProfile(@Path("user_id") userId: Long, @Body body: HealthInfoApiResp): HealthInfoApiResp

    @POST("v1/agreements")
    suspend fun postAgreements(@Body body: AgreementsApiBody)

    @POST("v1/mfa/enroll")
    suspend fun enableMultiFactorAuthentication(@Body body: MultiFactorAuthenticationEnrollmentApiBody): MultiFactorAuthenticationApiResp

    /**
     * This posts to the verify step under the enroll path, so it belongs after
     * enableMultiFactorAuthentication.
     */
    @POST("v1/mfa/enroll/verify")
    suspend fun verifyMultiFactorAuthentication(@Body body: MultiFactorAuthenticationVerificationBody): MultiFactorAuthenticationApiResp

    @DELETE("v1/mfa")
    suspend fun disableMultiFactorAuthentication(): MultiFactorAuthenticationApiResp

    @POST("v1/mfa/enroll/resend")
    suspend fun resendMultiFactorAuthenticationVerificationCode()

    @POST("v1/partner_invite")
    suspend fun invitePartner(@Body body: PartnerInviteApiBody): PartnerInviteApiResp

    /**
     * The path takes the image id, not the user id. UserSummaryConverter turns a missing imageId
     * into 0.
     */
    @DELETE("v1/images/{image_id}")
    suspend fun deleteUserImage(@Path("image_id") imageId: Long)
}
