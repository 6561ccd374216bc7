/*
 * Runs real Retrofit calls against a MockWebServer, lets them fail with error bodies, and checks
 * how ApiErrorMapper turns each failure into an ApiErrorException. The exception carries either an
 * app string chosen by server message and request path or the server's own text, plus the path and
 * HTTP code. A failure that isn't an HTTP error comes back unchanged.
 */
package com.brasazo.core.api.errors

import com.brasazo.android.member.R
import com.brasazo.core.api.runService
import com.brasazo.joint.api.model.ApiErrorException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.http.POST
import retrofit2.http.Path

@RunWith(RobolectricTestRunner::class)
class ApiErrorMapperTest {
    /**
     * Two endpoints whose paths the mapper matches: a fixed one and one with a numeric id segment.
     */
    private interface Api {
        @POST("v1/appointments")
        suspend fun book(): ResponseBody

        @POST("v1/channel/{id}/messages")
        suspend fun send(@Path("id") id: Long): ResponseBody
    }

    private val server = MockWebServer()
    private lateinit var api: Api
    private val application = RuntimeEnvironment.getApplication()
    private val mapper = ApiErrorMapper(application)

    @Before
    fun setUp() {
        server.start()
        // The base URL ends in /api/, so the recorded location of a failed call includes that
        // prefix.
        api = Retrofit.Builder().baseUrl(server.url("/api/")).build().create(Api::class.java)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The API's error envelope: null data and one error whose message the mapper looks up.
     */
    private fun errorBody(message: String) =
        """{"data": null, "errors": [{"code": "E1", "message": "$message", "field": null}]}"""

    /**
     * runService has to throw for the test to go on. The throw after fail only gives the try
     * branch the type Nothing, so the whole block types as an ApiErrorException.
     */
    private fun mapFailure(call: suspend () -> Unit): ApiErrorException = runBlocking {
        try {
            runService { call() }
            fail("call should fail")
            throw AssertionError()
        } catch (t: Throwable) {
            mapper.mapThrowable(t) as ApiErrorException
        }
    }

    @Test
    fun knownServerMessageOnKnownPathGetsTheAppText() {
        server.enqueue(MockResponse().setResponseCode(402).setBody(errorBody("Your credit card was declined")))

        val error = mapFailure { api.book() }

        assertEquals(R.string.api_error_credit_card_declined, error.errorResId)
        assertEquals(application.getString(R.string.api_error_credit_card_declined), error.localizedMessage)
        // The location is the request path alone, without host or port.
        assertEquals("/api/v1/appointments", error.location)
        assertEquals(402, error.code)
    }

    @Test
    fun pathPatternsMatchIdsAndUnknownMessagesKeepTheServerText() {
        server.enqueue(MockResponse().setResponseCode(403).setBody(errorBody("Not a participant")))
        // Responses are served in enqueue order, so the first call below gets the 403 and the
        // second gets the 400.
        server.enqueue(MockResponse().setResponseCode(400).setBody(errorBody("Something else went wrong")))

        // The path /api/v1/channel/77/messages has to match the pattern with an id placeholder for
        // the known text to be picked.
        val known = mapFailure { api.send(77) }
        val unknown = mapFailure { api.book() }

        assertEquals(R.string.api_error_practitioner_unable_to_receive_messages, known.errorResId)
        // An unknown message leaves errorResId null and keeps the server's message as is.
        assertNull(unknown.errorResId)
        assertEquals("Something else went wrong", unknown.localizedMessage)
    }

    @Test
    fun nonHttpFailuresPassThrough() {
        val failure = IllegalStateException("offline")
        assertSame(failure, mapper.mapThrowable(failure))
    }
}
