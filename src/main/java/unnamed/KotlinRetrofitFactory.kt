package unnamed

import com.brasazo.joint.api.serialization.JsonFormatterFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Builds the Retrofit of the Kotlin API services: bodies are the kotlinx.serialization API models,
 * read and written with the API's JSON format.
 */
object KotlinRetrofitFactory {

    fun createRetrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit = Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(baseUrl)
        .addConverterFactory(JsonFormatterFactory.apiInstance.asConverterFactory("application/json".toMediaType()))
        .build()
}
