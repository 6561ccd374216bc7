package com.brasazo.android.module.parenting.api

import android.os.Looper
import com.apollographql.apollo.ApolloClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import unnamed.AuthInterceptor

private var client: ApolloClient? = null

/**
 * Create a GraphQL client for a specific parenting API.
 * Note: It is wrong to create more than one instance of ApolloClient for a given back-end
 * server URL.
 */
suspend fun apolloClient(
    okHttpClient: OkHttpClient.Builder,
    helper: ApolloHelper
): ApolloClient {
    // Because of this check, the unsynchronized client field is only read and written on one
    // thread.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        throw IllegalStateException("Only the main thread can get the apolloClient instance")
    }
    val token = withContext(Dispatchers.IO) {
        helper.getToken()
    }

    okHttpClient.addInterceptor(AuthInterceptor(token))

    // The first call's server URL and OkHttp builder fix the client, and later calls return it
    // unchanged.
    @Suppress("Duplicates")
    // ensure only one instance of the Apollo Client gets used every time
    return if (client != null) {
        client!!
    } else {
        client = ApolloClient.builder()
            .serverUrl(helper.getServerUrl())
            .okHttpClient(okHttpClient.build())
            .build()
        client as ApolloClient
    }
}
