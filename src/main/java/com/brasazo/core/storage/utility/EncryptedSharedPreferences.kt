package com.brasazo.core.storage.utility

import android.content.Context
import android.content.SharedPreferences
import crypto.PrefsCipher
import encoding.ByteEncoding
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import timber.log.Timber
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStoreException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException

/**
 * [SharedPreferences] backed by a raw [SharedPreferences] for storage. Keys are hashed and values are
 * encrypted/decrypted on demand. Hashing the keys keeps the original key names out of the raw storage
 * without the overhead of encrypting them (note this hash is NOT used for signing).
 */
class EncryptedSharedPreferences @Throws(
    InvalidAlgorithmParameterException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class
) constructor(
    context: Context,
    name: String,
    private val rawPrefs: SharedPreferences
) : SharedPreferences {

    /**
     * Guards the caches, the key maps and the listener set. Editors also lock on it while writing
     * to the raw preferences.
     */
    private val lock = Any()
    private val valueCipher = PrefsCipher(context)
    private val prefsTag = "encrypted_prefs:$name"

    init {
        Timber.i("-Created")
        // Done at construction, so every later encrypt or decrypt under prefsTag finds its key.
        // Each preferences name has its own tag.
        valueCipher.ensureKey(prefsTag)
    }

    /** SHA-256 digest used to hash the key strings */
    private val keyDigest: MessageDigest by lazy {
        MessageDigest.getInstance("SHA-256")
    }

    /** Decrypted values by original key */
    private val decryptedCache = LinkedHashMap<String, String?>()

    // This cache is for recall purposes, avoiding SHA-256 digest operations
    private val keyHashes = LinkedHashMap<String, String>()

    /** Used for inverse key translation */
    private val hashedKeys = LinkedHashMap<String, String>()

    /** Registered change listeners */
    private val listeners = mutableSetOf<SharedPreferences.OnSharedPreferenceChangeListener>()

    /** The built-in json serializer */
    private val json = Json

    // Forwards changes of the raw preferences to the registered listeners using the original key
    private val rawListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPrefs, key ->
        dispatchChange(sharedPrefs, key)
    }

    /**
     * Returns the decrypted value stored for [key]. On a cache miss the key is hashed, the encrypted
     * value is read from the raw preferences, decrypted and stored in the cache.
     */
    private fun getDecryptedValue(key: String?): String? {
        key ?: return null
        synchronized(lock) {
            // Only keys found in the raw preferences are cached. A miss is not remembered, so a
            // later write through another editor is still seen.
            if (!decryptedCache.containsKey(key)) {
                val hashedKey = hashKey(key)
                if (!rawPrefs.contains(hashedKey)) return null

                // Records the hash to key mapping so that raw change events for this hash can be
                // reported under the original key.
                storeKeyMapping(key, hashedKey)

                val value = rawPrefs.getString(hashedKey, null)
                decryptedCache[key] = value?.let {
                    valueCipher.decrypt(prefsTag, it)
                }
            }
            return decryptedCache[key]
        }
    }

    private fun hashKey(key: String): String {
        keyHashes[key]?.let { return it }

        // The salted key goes through SHA-256 and is encoded as text, so the raw file only ever
        // holds hashes as key names.
        val hashedKey = ByteEncoding.encode(keyDigest.digest(
            // Padding the key with some extra stuff for safety
            (key + "KEY_HASH_SALT_PLACEHOLDER").toByteArray(Charsets.UTF_8)
        ), 3)

        // Collision check
        if (hashedKeys.containsKey(hashedKey)) {
            throw IllegalStateException("hashed key collision, new key=$key, previous key=${hashedKeys[hashedKey]}")
        }

        return hashedKey
    }

    private fun storeKeyMapping(originalKey: String, hashedKey: String) {
        keyHashes[originalKey] = hashedKey
        hashedKeys[hashedKey] = originalKey
    }

    private fun dispatchChange(preferences: SharedPreferences?, key: String?) {
        // Listeners are copied under the lock and called after it is released. A listener can then
        // read or edit these preferences without blocking on the lock.
        val data = synchronized(lock) {
            val originalKey = hashedKeys[key]

            // Raw keys with no known original key, such as entries never read or written in this
            // session, are not reported.
            if (originalKey != null) {
                originalKey to if (preferences == rawPrefs) {
                    listeners.toList()
                } else {
                    emptyList()
                }
            } else {
                null
            }
        }

        // Notify the listeners with the original (unhashed) key
        data?.let { (originalKey, targets) ->
            for (listener in targets) {
                listener.onSharedPreferenceChanged(this, originalKey)
            }
        }
    }

    inner class EditorImpl : SharedPreferences.Editor {

        private var cleared: Boolean = false

        private val rawEditor: SharedPreferences.Editor = rawPrefs.edit()

        /** Pending changes by key */
        private val pendingPuts = LinkedHashMap<String, String?>()

        /** Keys pending removal */
        private val pendingRemovals = ArrayList<String>()

        /**
         * Consolidates all pending changes to all the caches including common [pendingPuts] and
         * [pendingRemovals]. Make sure you hold the lock before using this function
         */
        private fun applyPending() {
            // After clear(), the decrypted cache is reset here before the pending changes are
            // applied. The raw editor was already cleared in clear().
            if (cleared) {
                decryptedCache.clear()
                cleared = false
            }
            run {
                // Puts are applied before removals, so a key that is both put and removed in one
                // editor ends up removed.
                for ((key, value) in pendingPuts) {
                    decryptedCache[key] = value

                    val hashedKey = hashKey(key)
                    storeKeyMapping(key, hashedKey)
                    rawEditor.putString(hashedKey, value?.let {
                        valueCipher.encrypt(prefsTag, it)
                    })
                }
                for (key in pendingRemovals) {
                    decryptedCache.remove(key)

                    val hashedKey = hashKey(key)
                    rawEditor.remove(hashedKey)
                    // The mapping is kept so the raw change event for this removal is reported
                    // under the original key.
                    storeKeyMapping(key, hashedKey)
                }
            }

            // Clear local changes
            pendingPuts.clear()
            pendingRemovals.clear()
        }

        private fun addPendingPut(key: String?, value: String?) {
            key ?: return
            pendingPuts[key] = value
        }

        override fun apply() {
            Timber.i("apply---")

            // The cache update and the raw write happen under one lock, so readers never see the
            // cache and the raw store out of step.
            synchronized(lock) {
                applyPending()
                rawEditor.apply()
            }
        }

        override fun clear(): SharedPreferences.Editor {
            rawEditor.clear()
            cleared = true
            return this
        }

        override fun commit(): Boolean {
            Timber.i("commit---")

            synchronized(lock) {
                applyPending()
                return rawEditor.commit()
            }
        }

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor = apply {
            // Every type is stored as its string form. For example, putInt(k, 42) stores "42", and
            // getInt parses it back.
            key?.apply { addPendingPut(key, value.toString()) }
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor = apply {
            key?.apply { addPendingPut(key, value.toString()) }
        }

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor = apply {
            key?.apply { addPendingPut(key, value.toString()) }
        }

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor = apply {
            key?.apply { addPendingPut(key, value.toString()) }
        }

        override fun putString(key: String?, value: String?): SharedPreferences.Editor = apply {
            key?.apply { addPendingPut(key, value) }
        }

        override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor = apply {
            key?.apply { addPendingPut(key, values?.let {
                // The set is wrapped in an object before encoding. For example, {"a","b"} becomes
                // {"strings":["a","b"]}.
                json.encodeToString(StringSet.serializer(), StringSet(it.toList()))
            }) }
        }

        override fun remove(key: String?): SharedPreferences.Editor = apply {
            Timber.i("remove: $key")
            key?.apply { pendingRemovals.add(key) }
        }
    }

    override fun contains(key: String?): Boolean {
        key ?: return false

        // Only a key with a value is contained: one written as null, or whose decrypt gave null,
        // is not. getDecryptedValue checks the cache first and holds the lock.
        return getDecryptedValue(key) != null
    }

    override fun edit(): SharedPreferences.Editor = EditorImpl()

    override fun getAll(): MutableMap<String, *> {
        // This class only writes strings to the raw preferences, which is why each raw value is
        // cast to String below.
        synchronized(lock) {
            val map = rawPrefs.all
            val resultMap = LinkedHashMap<String, String?>()

            for ((key, value) in map) {
                // A hash with a known original key is reported under that key, using the cached value.
                if (hashedKeys.containsKey(key)) {
                    // Known hashed key: report the cached value under the original key
                    val originalKey = hashedKeys[key]!!
                    resultMap[originalKey] = decryptedCache[originalKey]
                } else {
                    // Retrieve from raw
                    resultMap[key] = valueCipher.decrypt(prefsTag, value as String)
                }
            }

            return resultMap
        }
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return try {
            // String.toBoolean() never throws. Any stored text other than "true" (in any case)
            // reads as false.
            getDecryptedValue(key)?.toBoolean() ?: defValue
        } catch (e: Exception) {
            // A parse or decrypt failure is reported as ClassCastException, the exception
            // SharedPreferences getters throw on a type mismatch.
            throw ClassCastException("Stored prefs value is not a boolean: ${e.message}")
        }
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return try {
            getDecryptedValue(key)?.toFloat() ?: defValue
        } catch (e: Exception) {
            throw ClassCastException("Stored prefs value is not a float: ${e.message}")
        }
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return try {
            getDecryptedValue(key)?.toInt() ?: defValue
        } catch (e: Exception) {
            throw ClassCastException("Stored prefs value is not an Int: ${e.message}")
        }
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return try {
            getDecryptedValue(key)?.toLong() ?: defValue
        } catch (e: Exception) {
            throw ClassCastException("Stored prefs value is not a long: ${e.message}")
        }
    }

    override fun getString(key: String?, defValue: String?): String? {
        // There is no try here, so a decrypt failure reaches the caller unchanged.
        return getDecryptedValue(key) ?: defValue
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return try {
            getDecryptedValue(key)?.let {
                json.decodeFromString(StringSet.serializer(), it).strings.toMutableSet()
            } ?: defValues
        } catch (e: Exception) {
            throw ClassCastException("Stored value is not a string set")
        }
    }

    @Serializable
    private class StringSet(val strings: List<String>)

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        listener ?: return

        synchronized(lock) {
            // The raw preferences are watched only while at least one listener is registered. The
            // raw listener is added with the first listener and removed with the last.
            if (listeners.isEmpty()) {
                rawPrefs.registerOnSharedPreferenceChangeListener(rawListener)
            }
            listeners += listener
        }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        synchronized(lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener)
                if (listeners.isEmpty()) {
                    rawPrefs.unregisterOnSharedPreferenceChangeListener(rawListener)
                }
            }
        }
    }

    companion object
}
