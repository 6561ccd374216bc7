package unnamed

import com.brasazo.core.api.interceptors.ApiKeyInterceptor
import com.brasazo.core.api.interceptors.ByteCountInterceptor
import com.brasazo.core.api.interceptors.ErrorLoggingInterceptor
import com.brasazo.core.api.interceptors.HeaderInterceptor
import com.brasazo.joint.api.client.IOConfig
import com.brasazo.joint.api.client.IOLoggingLevel
import com.brasazo.joint.model.user.UserId
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.OkHttpClient

/**
 * Builds the app's OkHttp clients from a channel's IOConfig: its timeouts and retry, its headers
 * and user agent, the api key that keySource gives for the request's user, error reporting, byte
 * counts unless logging is off, and the authenticator that answers a 401 (none when null).
 */
object OkHttpFactory {

    fun createClient(
        config: IOConfig,
        authenticator: Authenticator?,
        keySource: (UserId?) -> String?
    ): OkHttpClient = createClientBuilder(config, authenticator, keySource).build()

    fun createClientBuilder(
        config: IOConfig,
        authenticator: Authenticator?,
        keySource: (UserId?) -> String?
    ): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(config.requestTimeout, TimeUnit.MILLISECONDS)
        .readTimeout(config.socketTimeout, TimeUnit.MILLISECONDS)
        .writeTimeout(config.socketTimeout, TimeUnit.MILLISECONDS)
        .retryOnConnectionFailure(config.retryOnConnection)
        .addInterceptor(HeaderInterceptor(config.headers + ("User-Agent" to config.userAgent)))
        .addInterceptor(ApiKeyInterceptor(keySource))
        .addInterceptor(ErrorLoggingInterceptor())
        .apply {
            if (config.loggingLevel != IOLoggingLevel.NONE) addInterceptor(ByteCountInterceptor())
            authenticator?.let { authenticator(it) }
        }
}
