/*
 * Checks that DefaultStringScrubber replaces each part of the user's name, the email and the birth
 * date with "[REDACTED]" in a log line. The values come from SentryScrubbedData, which loads them
 * from two repositories stubbed by reflective proxies. Those proxies answer only the methods named
 * in their pairs.
 */
package com.brasazo.android.telemetry.legacy

import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.reporting.SentryScrubbedData
import com.brasazo.joint.model.metadata.MavenMetadata
import com.brasazo.joint.model.user.FullName
import com.brasazo.joint.model.user.UserId
import com.brasazo.joint.model.user.UserPersonalDetails
import com.soywiz.klock.Date
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.MetadataRepo

class DefaultStringScrubberTest {

    /** A repository whose named suspend calls answer the given values at once. */
    private inline fun <reified T> answering(vararg answers: Pair<String, Any?>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            val answer = answers.toMap()
            // The answer map is rebuilt from the pairs on each call; a null answer is still
            // returned because the key is present, and any method not listed throws with its name,
            // so an unexpected repository call fails the test.
            if (method.name in answer) answer[method.name] else throw UnsupportedOperationException(method.name)
        } as T

    @Test
    fun `the user's personal data is replaced in log lines`() = runBlocking {
        // The birth date is expected to appear in log lines in year-month-day form, the same form
        // used in the string below.
        val details = UserPersonalDetails(
            UserId(7), Date(1990, 4, 12), FullName("Janine", "Quill", "Doering"), null, null, null,
            null, false, "janine@example.org", false, 0
        )
        val metadata = MavenMetadata("tok", "pk_test", null, "http://localhost/", 100, emptyList(), null, null, 1)
        val userRepo = answering<UserRepo>("getCurrentUser" to null, "getAccountSettings" to details)
        val data = SentryScrubbedData(userRepo, answering<MetadataRepo>("getMetadata" to metadata))
        // Loads the user details from the stubbed repositories; it runs before the scrubber is
        // built and used.
        data.initializeUserData()

        val scrubbed = DefaultStringScrubber(data)
            .scrubLogString("user Janine Quill Doering, mail janine@example.org, born 1990-04-12")

        // Each of the three name parts is replaced on its own, not the full name as one match.
        assertEquals("user [REDACTED] [REDACTED] [REDACTED], mail [REDACTED], born [REDACTED]", scrubbed)
    }
}
