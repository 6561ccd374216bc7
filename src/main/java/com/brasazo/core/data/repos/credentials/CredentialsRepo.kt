package com.brasazo.core.data.repos.credentials

import com.brasazo.core.data.model.UserCreationSpec
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.model.user.UserToken
import unnamed.UserCredentials

/**
 * The member's session: log in and out, sign up, MFA at login, the API key's refresh, and the
 * password's strength.
 */
interface CredentialsRepo {
    /**
     * The stored login name, when the app is set to remember it.
     */
    fun getDeviceId(): String?

    suspend fun login(credentials: UserCredentials)

    suspend fun createUser(spec: UserCreationSpec): UserSummary

    fun recordActivity(type: UserActivityType)

    suspend fun evaluatePassword(password: String): PasswordEvaluation

    /**
     * Logs in again for a new API key unless [failedKey] was already replaced; returns the stored
     * token.
     */
    suspend fun refreshUserToken(failedKey: String?): UserToken?

    suspend fun logout()

    /**
     * Null once verified and logged in, else the message to show.
     */
    suspend fun verifyMultiFactorAuthentication(jwt: String?, verificationCode: String): String?

    suspend fun resendMultiFactorAuthenticationVerificationCode(jwt: String?): String?

    /**
     * Stores [updater]'s token and returns the member's summary when it belongs to that token.
     */
    suspend fun updateToken(updater: (UserToken?) -> UserToken?): UserSummary?
}
