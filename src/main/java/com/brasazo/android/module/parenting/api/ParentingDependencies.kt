package com.brasazo.android.module.parenting.api

import android.app.Application
import okhttp3.OkHttpClient

/**
 * What the parenting module takes from the host app. The app sets tokenProviderFactory once it
 * knows where the member's parenting token is kept; the HTTP client builder is a plain one unless
 * the app sets its own.
 */
object ParentingDependencies {
    var okHttpClientBuilderFactory: (Application) -> OkHttpClient.Builder = { OkHttpClient.Builder() }

    lateinit var tokenProviderFactory: (Application) -> TokenProvider

    fun createOkHttpClientBuilder(application: Application): OkHttpClient.Builder =
        okHttpClientBuilderFactory(application)

    fun createTokenProvider(application: Application): TokenProvider = tokenProviderFactory(application)
}
