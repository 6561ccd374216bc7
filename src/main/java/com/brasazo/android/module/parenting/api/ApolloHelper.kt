package com.brasazo.android.module.parenting.api

/**
 * What the GraphQL client needs from its owner: the member's token and the endpoint URL.
 */
interface ApolloHelper {
    suspend fun getUserToken(): String

    fun getBaseUrl(): String
}
