/*
 * Holds a serializable API payload with its optional error list and converts the first listed
 * error into an ApiErrorException carrying the caller's response code and path.
 */
package com.brasazo.joint.api.model

import kotlinx.serialization.Serializable

@Serializable
data class DatumApiResponse<T>(
    val data: T?,
    val errors: List<ApiErrorResp>? = emptyList()
) {
    /** Builds an exception from the first reported error, or returns null when there is none. */
    fun toApiErrorException(responseCode: Int?, path: String? = null): ApiErrorException? {
        // A null or empty errors list yields null, even if data is also null; later errors are
        // dropped.
        val firstError = this.errors?.firstOrNull()
        return if (firstError != null) {
            ApiErrorException(
                message = firstError.message ?: "unknown error",
                location = path ?: "",
                code = responseCode ?: 0,
                errorResId = null,
                debugInfo = "API error, code=${firstError.code} msg=${firstError.message} field=${firstError.field}",
                errorCode = firstError.code,
            )
        } else {
            null
        }
    }
}
