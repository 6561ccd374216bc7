/*
 * Builds a Retrofit client on OkHttp with Gson conversion and RxJava 2 call adapters; the
 * interface itself declares no calls.
 */
package com.brasazo.core.data.repos.images

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

interface SpreadsheetApi {
    companion object {
        fun createApi(): SpreadsheetApi =
            Retrofit.Builder().run {
                client(run {
                    OkHttpClient.Builder().run {
                        readTimeout(15000L, TimeUnit.MILLISECONDS)
                        writeTimeout(15000L, TimeUnit.MILLISECONDS)
                        // callTimeout bounds the whole call, including retries allowed by
                        // retryOnConnectionFailure, so 15 seconds is the ceiling even when reads
                        // and writes each stay within their own limits.
                        callTimeout(15000L, TimeUnit.MILLISECONDS)
                        retryOnConnectionFailure(true)
                        build()
                    }
                })
                baseUrl("https://docs.google.com/forms/d/e/")
                addConverterFactory(GsonConverterFactory.create())
                addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                build()
            }.create<SpreadsheetApi>(SpreadsheetApi::class.java)
    }
}
