/*
 * Declares the credential endpoints as suspend Retrofit calls. Both login and
 * verifyMultiFactorAuthentication return a KeyApiResp, while logout takes the key itself rather
 * than a body.
 */
package unnamed

import com.brasazo.joint.api.model.credentials.CreateUserApiBody
import com.brasazo.joint.api.model.credentials.KeyApiResp
import com.brasazo.joint.api.model.credentials.KeyRequestApiBody
import com.brasazo.joint.api.model.credentials.PasswordStrengthQueryApiBody
import com.brasazo.joint.api.model.credentials.PasswordStrengthQueryApiResp
import com.brasazo.joint.api.model.user.MultiFactorAuthenticationApiResp
import com.brasazo.joint.api.model.user.MultiFactorAuthenticationResendBody
import com.brasazo.joint.api.model.user.MultiFactorAuthenticationVerificationBody
import com.brasazo.joint.api.model.user.UserApiResp
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST

/** Retrofit service for log in (api keys), sign up, password strength and the MFA code at log in. */
interface CredentialsService {
    @POST("v1/api_key")
    suspend fun login(@Body body: KeyRequestApiBody): KeyApiResp

    /**
     * Sign up returns the created user, not a key.
     */
    @POST("v1/users")
    suspend fun createUser(@Body body: CreateUserApiBody): UserApiResp

    @POST("v1/password_strength")
    suspend fun passwordStrength(@Body body: PasswordStrengthQueryApiBody): PasswordStrengthQueryApiResp

    /**
     * The key travels in the api-key header; no body is sent and nothing is returned.
     */
    @DELETE("v1/api_key")
    suspend fun logout(@Header("api-key") apiKey: String)

    @POST("v1/mfa/verify")
    suspend fun verifyMultiFactorAuthentication(@Body body: MultiFactorAuthenticationVerificationBody): KeyApiResp

    /**
     * Unlike the verify call, this returns the MFA response rather than a key.
     */
    @POST("v1/mfa/resend")
    suspend fun resendMultiFactorAuthentication(@Body body: MultiFactorAuthenticationResendBody): MultiFactorAuthenticationApiResp
}
