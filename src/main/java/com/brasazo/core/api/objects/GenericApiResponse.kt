/*
 * Holds a decoded API reply with its payload kept as raw JSON; both helpers look only at the first
 * listed error.
 */
package com.brasazo.core.api.objects

import com.brasazo.joint.api.model.ApiErrorException
import com.brasazo.joint.api.model.ApiErrorResp
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class GenericApiResponse(
    val data: JsonElement? = null,
    val errors: List<ApiErrorResp>? = emptyList()
) {
    /**
     * Builds an exception from the first reported error, or returns null when there is none.
     */
    fun toApiErrorException(responseCode: Int?, path: String? = null): ApiErrorException? {
        // A null or empty error list gives null; a missing message becomes "unknown error", a
        // missing path an empty string and a missing response code 0.
        return errors?.firstOrNull()?.let {
            ApiErrorException(
                it.message ?: "unknown error",
                path.orEmpty(),
                responseCode ?: 0,
                null,
                "API error, code=${it.code} msg=${it.message} field=${it.field}",
                it.code
            )
        }
    }

    fun getFirstErrorCode(): String? {
        return errors?.firstOrNull()?.code
    }
}
