/*
 * Builds the IOConfig for an HTTP channel type, taking timeouts from string resources and falling
 * back to 30 seconds when a resource is absent. Both channel types send the same user agent and a
 * single client header and retry on connection, but they read separate timeout resources and log
 * at different levels. Callers pass a Context so the resources can be read.
 */
package unnamed

import android.content.Context
import androidx.annotation.StringRes
import com.brasazo.android.member.R
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.joint.api.client.IOConfig
import com.brasazo.joint.api.client.IOLoggingLevel

object ApiClientFactory {
    private fun Context.getStringResource(@StringRes id: Int): String = getString(id)

    // Timeout in milliseconds read from a resource, or null when it is not set
    private fun Context.getTimeoutResourceOrNull(@StringRes id: Int): Long? = resources.getLongOrNull(id)

    fun createApiClient(context: Context, channelType: HttpChannelType, userAgent: UserAgent): IOConfig {
        // In milliseconds, so 30_000L is 30 seconds; it applies to each timeout on its own
        // whenever that timeout's resource gives null.
        val defaultTimeout = 30_000L
        return when(channelType) {
            // Regular API traffic logs whole bodies and uses the general network timeouts.
            HttpChannelType.TRANSACTION -> IOConfig(
                userAgent = userAgent.userAgentString(),
                headers = mapOf(
                    context.getStringResource(R.string.maven_client_header_name) to
                            context.getString(R.string.maven_client_header_value, 32310)
                ),
                requestTimeout = context.getTimeoutResourceOrNull(R.string.network_request_timeout) ?: defaultTimeout,
                socketTimeout = context.getTimeoutResourceOrNull(R.string.network_socket_timeout) ?: defaultTimeout,
                retryOnConnection = true,
                loggingLevel = IOLoggingLevel.BODY,
            )
            // Uploads read their own timeouts and log only headers, so upload bodies stay out of
            // the logs; for example, if image_upload_request_timeout is unset, requestTimeout
            // becomes 30000.
            HttpChannelType.UPLOAD -> IOConfig(
                userAgent = userAgent.userAgentString(),
                headers = mapOf(
                    context.getStringResource(R.string.maven_client_header_name) to
                            context.getString(R.string.maven_client_header_value, 32310)
                ),
                requestTimeout = context.getTimeoutResourceOrNull(R.string.image_upload_request_timeout) ?: defaultTimeout,
                socketTimeout = context.getTimeoutResourceOrNull(R.string.image_upload_socket_timeout) ?: defaultTimeout,
                retryOnConnection = true,
                loggingLevel = IOLoggingLevel.HEADERS,
            )
        }
    }
}
