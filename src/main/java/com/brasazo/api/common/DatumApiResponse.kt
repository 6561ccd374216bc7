package com.brasazo.api.common

import ht.ApiException
import kotlinx.serialization.Serializable

@Serializable
data class DatumApiResponse<T>(
    val data: T,
    val errors: List<ApiErrorResp>? = emptyList(),
) {
    /**
     * @return an ApiException with an error message populated, if the errors array is non-empty, otherwise null.
     */
    fun getApiException(responseCode: Int?, path: String? = null): ApiException? {
        // Only the first error is used. Null or empty errors give null, meaning no exception.
        val apiError = errors?.firstOrNull() ?: return null
        // A missing response code becomes 0 and a null path becomes empty.
        return ApiException(
            message = apiError.message ?: "unknown error",
            path = path.orEmpty(),
            statusCode = responseCode ?: 0,
            headerMap = null,
            detailsText = "API error, code=${apiError.code} msg=${apiError.message} field=${apiError.field}",
            code = apiError.code,
        )
    }
}
