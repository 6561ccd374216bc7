/*
 * Checks ContextCacheMap with a TimeValidator whose clock is the test's now field, so time moves
 * by adding to now rather than by sleeping. Values stay valid for 100 ms and failures for 10 ms.
 * Each test builds a cache whose fetch lambda either counts its calls or throws on demand.
 */
package com.brasazo.joint

import com.brasazo.joint.utility.cache.ContextCacheMap
import com.brasazo.joint.utility.cache.TimeValidator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The per-key cache behind the user, care-team and booking repositories. */
@RunWith(RobolectricTestRunner::class)
class ContextCacheMapTest {
    private var now = 1_000L
    /**
     * Reads now on every check; each test gets a fresh instance, so now starts at 1000.
     */
    private val validator = TimeValidator<String>(valueMaxAgeMillis = 100, errorMaxAgeMillis = 10) { now }

    @Test
    fun valuesAreServedFromTheCacheUntilTheyAgeOut() = runBlocking {
        var fetches = 0
        // The value records the key and the fetch count, which tells a cached value apart from a
        // refetch.
        val cache = ContextCacheMap<Int, String, Long>(validator, this) { key -> fetches++; "v$key-$fetches" }

        assertEquals("v1-1", cache.get(1))
        now += 99
        // At 99 ms old the value is still served from the cache: fetch count 1.
        assertEquals("v1-1", cache.get(1))
        assertEquals("v2-2", cache.get(2))
        now += 1
        // At exactly 100 ms it has expired: peek gives null and the next get fetches again, the
        // third call overall.
        assertNull(cache.peek(1))
        assertEquals("v1-3", cache.get(1))
    }

    @Test
    fun failuresAreRethrownUntilTheErrorAgeRunsOut() = runBlocking {
        var fail = true
        val cache = ContextCacheMap<Int, String, Long>(validator, this) {
            if (fail) throw IllegalStateException("down") else "up"
        }

        repeat(2) {
            try {
                cache.get(1)
                fail("expected the fetch error")
            } catch (e: IllegalStateException) {
                assertEquals("down", e.message)
            }
            // On the second round fail is false, yet get still throws: the stored error is
            // rethrown while it is younger than 10 ms.
            fail = false
        }
        now += 10
        // At 10 ms the error has expired and a new fetch succeeds.
        assertEquals("up", cache.get(1))
    }
}
