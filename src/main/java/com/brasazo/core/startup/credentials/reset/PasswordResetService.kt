package com.brasazo.core.startup.credentials.reset

import kotlinx.serialization.Serializable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Asks the backend to e-mail a password-reset link to the given address.
 */
interface PasswordResetService {
    @POST("v1/password_reset")
    suspend fun requestPasswordReset(@Body body: PasswordResetBody)
}

@Serializable
data class PasswordResetBody(val email: String)
