package com.brasazo.android.module.parenting.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the member's parenting token as a bearer token with every GraphQL request.
 */
class AuthInterceptor(private val token: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
}
