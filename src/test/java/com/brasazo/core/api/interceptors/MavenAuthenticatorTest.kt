/*
 * Checks MavenAuthenticator through a real OkHttp client. On a 401 it asks the credentials repo
 * for a new token, passing the key that failed, and retries with the new api-key header. When
 * refreshing throws or yields no key, the caller gets the 401 and no retry is made. A fake repo
 * records each refresh request, and a MockWebServer scripts the responses and records what was
 * sent.
 */
package com.brasazo.core.api.interceptors

import com.brasazo.core.data.model.UserCreationSpec
import com.brasazo.core.data.repos.credentials.CredentialsRepo
import com.brasazo.core.data.repos.credentials.PasswordEvaluation
import com.brasazo.core.data.repos.credentials.UserActivityType
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.model.user.UserToken
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.UserCredentials

@RunWith(RobolectricTestRunner::class)
class MavenAuthenticatorTest {
    /** Answers key refreshes only; the authenticator calls nothing else. */
    private class RefreshingRepo(val refresh: (String?) -> UserToken?) : CredentialsRepo {
        /**
         * Every key passed to refreshUserToken, in call order, so a test can check how often a
         * refresh was asked for and with which key.
         */
        val failedKeys = mutableListOf<String?>()
        override suspend fun refreshUserToken(failedKey: String?): UserToken? {
            failedKeys += failedKey
            return refresh(failedKey)
        }
        override fun getDeviceId(): String? = throw UnsupportedOperationException()
        override suspend fun login(credentials: UserCredentials) = throw UnsupportedOperationException()
        override suspend fun createUser(spec: UserCreationSpec): UserSummary = throw UnsupportedOperationException()
        override fun recordActivity(type: UserActivityType) = throw UnsupportedOperationException()
        override suspend fun evaluatePassword(password: String): PasswordEvaluation = throw UnsupportedOperationException()
        override suspend fun logout() = throw UnsupportedOperationException()
        override suspend fun verifyMultiFactorAuthentication(jwt: String?, verificationCode: String): String? = throw UnsupportedOperationException()
        override suspend fun resendMultiFactorAuthenticationVerificationCode(jwt: String?): String? = throw UnsupportedOperationException()
        override suspend fun updateToken(updater: (UserToken?) -> UserToken?): UserSummary? = throw UnsupportedOperationException()
    }

    /**
     * The server starts as the test class is built, before any request, and tearDown shuts it down
     * after each test.
     */
    private val server = MockWebServer().apply { start() }

    @After
    fun tearDown() = server.shutdown()

    /**
     * A synchronous call to /api/v1/me carrying api-key old-key; the authenticator is the only
     * place a retry can come from.
     */
    private fun call(repo: CredentialsRepo) =
        OkHttpClient.Builder().authenticator(MavenAuthenticator(repo)).build()
            .newCall(Request.Builder().url(server.url("/api/v1/me")).header("api-key", "old-key").build())
            .execute()

    @Test
    fun unauthorizedCallIsRetriedOnceWithTheRefreshedKey() {
        server.enqueue(MockResponse().setResponseCode(401))
        // The retry gets a 200 only if the authenticator sends a second request.
        server.enqueue(MockResponse().setBody("""{"id": 1}"""))
        val repo = RefreshingRepo { UserToken(id = 1, apiKey = "new-key") }

        val response = call(repo)

        assertEquals(200, response.code)
        assertEquals(listOf<String?>("old-key"), repo.failedKeys)
        assertEquals("old-key", server.takeRequest().getHeader("api-key"))
        val retried = server.takeRequest()
        // values() returns every api-key header, so a single entry shows the old header was
        // replaced rather than a second one added.
        assertEquals(listOf("new-key"), retried.headers.values("api-key"))
    }

    @Test
    fun failedOrEmptyRefreshGivesTheCallerThe401() {
        server.enqueue(MockResponse().setResponseCode(401))
        // One 401 for each call below; any retry would need a third response.
        server.enqueue(MockResponse().setResponseCode(401))
        val throwing = RefreshingRepo { throw IllegalStateException("Not currently logged in") }
        val keyless = RefreshingRepo { UserToken(id = 1, apiKey = null) }

        assertEquals(401, call(throwing).code)
        assertEquals(401, call(keyless).code)
        // Two requests for two calls: neither failed refresh led to a retry.
        assertEquals(2, server.requestCount)
    }
}
