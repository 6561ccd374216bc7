package com.brasazo.core.data.repos.user

import android.graphics.Bitmap
import android.net.Uri
import com.brasazo.joint.model.user.HealthProfile
import com.brasazo.joint.model.user.TermsId
import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.joint.model.user.UserSummary

/**
 * The signed-in member: summary, account settings, health profile, consents, tracks, MFA and
 * avatar. Reads come from a cache that a write or [logout] invalidates.
 */
interface UserRepo {
    /**
     * The member's summary, fetched again once the cache was invalidated; throws
     * NotLoggedInException without a session.
     */
    suspend fun refreshUser(): UserSummary

    /**
     * The member's summary, or null without a session.
     */
    suspend fun getCurrentUser(): UserSummary?

    suspend fun getAccountSettings(): UserPersonalDetails

    suspend fun updateAccountSettings(transform: UserPersonalDetailsTransform): UserPersonalDetails

    suspend fun getProfile(): HealthProfile

    suspend fun updateProfile(transform: ProfileTransform): HealthProfile

    suspend fun saveUserFields(termsIds: List<TermsId>): UserSummary

    suspend fun uploadAvatar(bitmap: Bitmap): Uri

    suspend fun deleteUserImage()

    suspend fun changePassword(oldPassword: String, newPassword: String): Boolean

    suspend fun getUserSummaryAndSetTrackId(trackId: Int): UserSummary

    suspend fun switchTrack(trackId: Int)

    suspend fun enableMultiFactorAuthentication(smsNumber: String): String?

    suspend fun verifyMultiFactorAuthentication(jwt: String?, verificationCode: String): String?

    suspend fun disableMultiFactorAuthentication(): String?

    suspend fun resendMultiFactorAuthenticationVerificationCode()

    suspend fun invitePartner(code: String): String?

    /**
     * The session's JSON web token, or null without a session.
     */
    suspend fun getJwt(): String?

    suspend fun logout()
}
