/*
 * Builds Retrofit service implementations per interface and HTTP channel through two caches. A
 * service lookup uses serviceCache, keyed by class and channel. On creation it takes a Retrofit
 * from retrofitCache, keyed by channel plus the stored urlSpec, whose client and base URL come
 * from that key.
 */
package com.brasazo.core.api

import android.app.Application
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.utility.cache.LazyValueCache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import unnamed.KotlinRetrofitFactory

class KotlinApiServiceFactory(
    private val application: Application,
    private val preferenceStorage: AppStorage,
    private val transactionClient: OkHttpClient,
    private val uploadClient: OkHttpClient
) : ApiServiceFactory {

    private val retrofitCache = LazyValueCache<RetrofitKey, Retrofit>(::createRetrofit)
    private val serviceCache = LazyValueCache<ServiceKey, Any>(::createService)

    /**
     * The cast is unchecked because serviceCache holds Any; the value was created from the same
     * clazz carried in its key.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> createService(clazz: Class<T>, channelType: HttpChannelType): T {
        return serviceCache.get(ServiceKey(clazz, channelType)) as T
    }

    private fun createService(key: ServiceKey): Any {
        return getActiveRetrofit(key.type).create(key.clazz)
    }

    private fun getActiveRetrofit(type: HttpChannelType): Retrofit {
        // urlSpec is read on every call, so a different stored backend yields a distinct
        // RetrofitKey and base URL.
        return retrofitCache.get(RetrofitKey(type, preferenceStorage.urlSpec))
    }

    private fun createRetrofit(key: RetrofitKey): Retrofit {
        val client = when (key.channelType) {
            HttpChannelType.TRANSACTION -> transactionClient
            HttpChannelType.UPLOAD -> uploadClient
        }

        return KotlinRetrofitFactory.createRetrofit(client, key.urlSpec.getApiUrl(application))
    }

    private data class RetrofitKey(
        val channelType: HttpChannelType,
        val urlSpec: MavenUrlSpec
    )

    private data class ServiceKey(
        val clazz: Class<*>,
        val type: HttpChannelType
    )
}
