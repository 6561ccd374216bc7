/*
 * Checks an encrypted SharedPreferences wrapper over a plain backing store: what reaches the
 * store, what a fresh wrapper reads back, and how edits resolve.
 */
package com.brasazo.utility.preferences

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncryptedSharedPreferencesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The backing store is kept so tests can inspect exactly what the wrapper wrote.
     */
    private val raw = context.getSharedPreferences("raw_test", Context.MODE_PRIVATE)

    /**
     * Each call builds a new wrapper over the same store, so reading through a second one proves
     * the values persist rather than sit in memory.
     */
    private fun prefs() = EncryptedSharedPreferences(context, "test", raw)

    @Test
    fun valuesAreStoredEncryptedUnderHashedKeysAndReadBackByANewInstance() {
        prefs().edit().putString("token", "secret-value").putInt("count", 7)
            .putStringSet("tags", mutableSetOf("a", "b")).commit()

        assertFalse(raw.contains("token"))
        assertTrue(raw.all.values.none { it.toString().contains("secret-value") })

        val reread = prefs()
        assertEquals("secret-value", reread.getString("token", null))
        assertEquals(7, reread.getInt("count", 0))
        assertEquals(setOf("a", "b"), reread.getStringSet("tags", null))
        assertTrue(reread.contains("count"))
    }

    @Test
    fun removeWinsOverPutInOneEditAndNullKeysAreIgnored() {
        val prefs = prefs()
        // Within one editor, removing k beats the earlier put, and the put with a null key is
        // dropped without failing.
        prefs.edit().putString("k", "v").remove("k").putString(null, "x").apply()
        assertNull(prefs.getString("k", null))
        assertFalse(prefs().contains("k"))
    }

    @Test
    fun aKeyWrittenAsNullIsNotContained() {
        val prefs = prefs()
        // Writing null for a key leaves it absent.
        prefs.edit().putString("k", null).commit()
        assertFalse(prefs.contains("k"))
    }

    /**
     * getInt on a stored string throws rather than returning the default.
     */
    @Test(expected = ClassCastException::class)
    fun readingAStringAsAnIntFails() {
        val prefs = prefs()
        prefs.edit().putString("name", "abc").commit()
        prefs.getInt("name", 0)
    }
}
