/*
 * Answers OkHttp authentication challenges by refreshing the API key on a 401 and retrying the
 * request with the new key. Any other code, or a failed refresh, returns null, which tells OkHttp
 * to stop retrying and deliver the original response.
 */
package com.brasazo.core.api.interceptors

import com.brasazo.core.analytics.diagnostics.DiagnosticsReporter
import com.brasazo.core.data.repos.credentials.CredentialsRepo
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import unnamed.Logger

class MavenAuthenticator(val credentialsRepo: CredentialsRepo): Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        Logger.info("authenticate: route=${route?.address}, resp code=${response.code}")
        Logger.debug("Request path: ${response.request.url}")
        Logger.debug("Current key set=${response.request.header("api-key") != null}")

        if (response.code == 401) {
            // runBlocking holds the OkHttp worker thread until the suspend refresh finishes,
            // because authenticate must return synchronously. The old key is passed to the
            // refresh, and it may be null.
            val newToken = runBlocking {
                try {
                    credentialsRepo.refreshUserToken(response.request.header("api-key"))
                } catch (t: Throwable) {
                    // Any throwable from the refresh is reported and treated as if no new key was
                    // found.
                    DiagnosticsReporter.instance.recordException(t, "key-refresh")
                    null
                }
            }
            val newKey = newToken?.apiKey
            return if (newKey != null) {
                Logger.debug("got new key")
                response.request.newBuilder().run {
                    // The old key is removed first so that the retried request carries only one
                    // api-key header.
                    removeHeader("api-key")
                    addHeader("api-key", newKey)
                    build()
                }
            } else {
                null
            }
        }
        return null
    }
}
