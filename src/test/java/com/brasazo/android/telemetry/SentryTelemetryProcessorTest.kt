/*
 * Checks that SentryTelemetryProcessor copies the user_id metadata onto the Sentry scope's user,
 * and that the value "unknown" removes the user. Sentry state is global, so the test initialises
 * it with a local DSN and closes it after each test.
 */
package com.brasazo.android.telemetry

import com.brasazo.android.telemetry.processors.SentryTelemetryProcessor
import com.brasazo.android.telemetry.trace.MavenTracer
import io.sentry.Sentry
import io.sentry.protocol.User
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SentryTelemetryProcessorTest {

    @After
    fun close() = Sentry.close()

    /**
     * Reads the user through the configureScope callback, which assigns to the captured local
     * before the method returns.
     */
    private fun scopeUser(): User? {
        var user: User? = null
        Sentry.configureScope { user = it.user }
        return user
    }

    @Test
    fun theUserIdReachesSentryAndAnUnknownUserClearsIt() {
        Sentry.init { it.dsn = "http://public@localhost/1" }
        val service = DefaultTelemetryService("session-3", MavenTracer { Instant.now() })
        service.addProcessor(SentryTelemetryProcessor())

        // A numeric user_id (42L) is expected to appear in the scope as the string "42".
        service.setMetadata(mapOf("user_id" to 42L), emptyList())
        assertEquals("42", scopeUser()?.id)

        service.setMetadata(mapOf("user_id" to "unknown"), emptyList())
        assertNull(scopeUser())
    }
}
