/*
 * Takes a numeric user id from an internal request header, strips that header, and asks the
 * supplied key source for an API key to attach as the "api-key" header.
 */
package com.brasazo.core.api.interceptors

import com.brasazo.joint.model.user.UserId
import okhttp3.Interceptor
import okhttp3.Response
import unnamed.Logger

class ApiKeyInterceptor(private val keySource: (UserId?) -> String?) : Interceptor {

    companion object {
        const val USER_ID_HEADER = "XX_Maven_Id_XX"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        val userId = keySource.let {
            val userIDStr = chain.request().header(USER_ID_HEADER)
            if (userIDStr != null) {
                // The internal user-id header is removed before the request goes out.
                request.removeHeader(USER_ID_HEADER)
                // A header value that does not parse as a Long, such as "abc", yields a null id,
                // just like a missing header.
                val id = userIDStr.toLongOrNull()?.let(::UserId)
                Logger.info("User Id on request: $id")
                id
            } else {
                null
            }
        }

        keySource.let {
            it(userId)
        }?.let {
            // If the key source returns null, the request is sent with no api-key header.
            request.addHeader("api-key", it)
        }
        return chain.proceed(request.build())
    }
}
