/*
 * Adapts a SharedPreferences instance to the androidx PreferenceDataStore so that preference
 * screens read and write straight through to it. Each getter forwards its key and default, and
 * each setter makes one edit.
 */
package com.brasazo.utility.preferences

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceDataStore

/**
 * Handles standard preference data types, directly reflecting changes on the underlying
 * [rawPrefs] instance. Reads and writes are serialized on a private lock.
 */
class WrappingPreferenceDataStore(private val rawPrefs: SharedPreferences) : PreferenceDataStore() {
    private val lock = Any()

    /**
     * Runs the block with rawPrefs as its receiver and returns the block's result.
     */
    private fun <T> read(block: SharedPreferences.() -> T): T = synchronized(lock) { rawPrefs.block() }

    private fun write(block: SharedPreferences.Editor.() -> Unit) {
        // Each put opens its own editor and applies it, since edit defaults to commit=false. The
        // lock covers the in-memory change but not the disk flush.
        synchronized(lock) { rawPrefs.edit { block() } }
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean = read { getBoolean(key, defValue) }

    override fun getInt(key: String?, defValue: Int): Int = read { getInt(key, defValue) }

    override fun getString(key: String?, defValue: String?): String? = read { getString(key, defValue) }

    /**
     * The defValues set is returned when the key is absent.
     */
    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? =
        read { getStringSet(key, defValues) }

    override fun putBoolean(key: String?, value: Boolean) = write { putBoolean(key, value) }

    override fun putInt(key: String?, value: Int) = write { putInt(key, value) }

    override fun putString(key: String?, value: String?) = write { putString(key, value) }

    /**
     * Each put is a separate edit, so several puts are never grouped into one batch.
     */
    override fun putStringSet(key: String?, values: MutableSet<String>?) = write { putStringSet(key, values) }
}
