package unnamed

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The Retrofit of a repository that holds its own client and base URL (CredentialsRepoImpl): the
 * Kotlin API services' JSON format over [client], rooted at [apiUrl].
 */
object ServiceFactory {
    fun forClient(client: OkHttpClient, apiUrl: String): Retrofit =
        KotlinRetrofitFactory.createRetrofit(client, apiUrl)
}
