/*
 * Models an API reply of raw JSON data plus an error list, exposing the first error as an
 * exception or code.
 */
package com.brasazo.api.legacy.model

import com.brasazo.joint.api.model.ApiErrorResp
import exceptions.ApiException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
public data class GenericApiResponse(
    val data: JsonElement? = null,
    val errors: List<ApiErrorResp>? = listOf(),
) {

    /**
     * Only the first error counts; a null message, path or response code becomes "unknown error",
     * empty or 0, and an empty or null error list yields null.
     */
    fun getApiException(responseCode: Int?, path: String? = null): ApiException? {
        errors?.firstOrNull()?.let { errorResponse ->
            return ApiException(
                errorResponse.message ?: "unknown error",
                path ?: "",
                responseCode ?: 0,
                null,
                "API error, code=${errorResponse.code} msg=${errorResponse.message} field=${errorResponse.field}",
                errorResponse.code,
            )
        }

        return null
    }

    /**
     * Null when errors are missing or the first error has no code.
     */
    fun getErrorCodeOrNull(): String? {
        errors?.firstOrNull()?.let { errorResponse ->
            return errorResponse.code
        }
        return null
    }
}
