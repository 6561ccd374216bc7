package unnamed

import okhttp3.OkHttpClient

/**
 * What the application hands to the parts it configures: the signed-in member's token and the
 * shared OkHttp client builder.
 */
interface AppConfiguration {

    fun provideTokenProvider(): TokenProvider

    fun provideOkHttpClientBuilder(): OkHttpClient.Builder
}
