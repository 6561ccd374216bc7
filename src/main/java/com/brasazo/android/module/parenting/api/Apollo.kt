package com.brasazo.android.module.parenting.api

import com.apollographql.apollo.ApolloClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

private var client: ApolloClient? = null
private var clientToken: String? = null
private val lock = Any()

/**
 * Create a GraphQL client for a specific parenting API.
 * Note: It is wrong to create more than one instance of ApolloClient for a given back-end
 * server URL.
 */
suspend fun apolloClient(
    okHttpClient: OkHttpClient.Builder,
    helper: ApolloHelper
): ApolloClient {
    val token = withContext(Dispatchers.IO) {
        helper.getUserToken()
    }

    // The first call's server URL and OkHttp builder fix the client, and later calls with the same
    // token return it unchanged; another member's token (a new log-in) builds it anew.
    @Suppress("Duplicates")
    // ensure only one instance of the Apollo Client gets used every time
    // Synchronized, as callers reach here from the IO dispatcher's threads.
    return synchronized(lock) {
        client?.takeIf { clientToken == token } ?: ApolloClient.builder()
            .serverUrl(helper.getBaseUrl())
            .okHttpClient(okHttpClient.build().newBuilder().addInterceptor(AuthInterceptor(token)).build())
            .build()
            .also { client = it; clientToken = token }
    }
}
