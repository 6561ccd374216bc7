package com.brasazo.core.data.repos.images

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import unnamed.jr1
import java.util.concurrent.TimeUnit

interface SpreadsheetApi {
    companion object {
        /**
         * Each call builds a new client, and UploadLogger keeps one lazily.
         */
        fun createApi(): SpreadsheetApi =
            Retrofit.Builder().run {
                client(run {
                    OkHttpClient.Builder().run {
                        // callTimeout caps the whole call, including retries, at 15 seconds.
                        readTimeout(15000L, TimeUnit.MILLISECONDS)
                        writeTimeout(15000L, TimeUnit.MILLISECONDS)
                        callTimeout(15000L, TimeUnit.MILLISECONDS)
                        retryOnConnectionFailure(true)
                        build()
                    }
                })
                baseUrl("https://docs.google.com/forms/d/e/")
                addConverterFactory(jr1.f())
                addCallAdapterFactory(retrofit2.adapter.rxjava2.g.d())
                build()
            }.create<SpreadsheetApi>(SpreadsheetApi::class.java)
    }
}
