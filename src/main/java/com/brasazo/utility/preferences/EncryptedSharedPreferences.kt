package com.brasazo.utility.preferences

import android.content.Context
import android.content.SharedPreferences
import com.brasazo.core.security.KeyStoreOperations
import com.brasazo.utility.extensions.encodeBase64
import java.security.MessageDigest
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import unnamed.Logger2

/**
 * A decorator around a SharedPreferences object that encrypts/decrypts
 * values before storing them under hashed keys.
 *
 * @param context Context used to access the key store.
 * @param name Preference name, used in the key alias.
 * @param rawPrefs Object that implements the real persistent storage.
 */
class EncryptedSharedPreferences(
    context: Context,
    name: String,
    private val rawPrefs: SharedPreferences,
) : SharedPreferences {
    private val androidKeyStore = KeyStoreOperations(context)
    /**
     * One key store entry per preference name, for example name "user" gives
     * "encrypted_prefs:user".
     */
    private val keyAlias = "$KEY_ALIAS_PREFIX$name"
    private val keyDigest by lazy { MessageDigest.getInstance(DIGEST_ALGORITHM) }
    private val lock = Any()
    // caches the decrypted values from prefs for getters
    private val cache = mutableMapOf<String, String?>()

    // hash("original_key"+salt) --> "original_key"
    private val unhashKeyMap = mutableMapOf<String, String>()

    // "original_key" --> hash("original_key"+salt)
    private val hashKeyMap = mutableMapOf<String, String>()

    init {
        Logger2.e("-Created")
        // The key is prepared here, before any read or write uses keyAlias.
        androidKeyStore.initKey(keyAlias, false)
    }

    private fun readValue(requestedKey: String?): String? {
        if (requestedKey == null) {
            return null
        }
        synchronized(lock) {
            if (cache.containsKey(requestedKey)) {
                return cache[requestedKey]
            }
            val hashKey = hashKey(requestedKey)
            if (!rawPrefs.contains(hashKey)) {
                return null
            }
            // The mapping is recorded before decrypting so that getAll() and the change listener
            // can turn this hashed key back into the original one.
            rememberKeyMapping(requestedKey, hashKey)
            return rawPrefs.getString(hashKey, null)
                ?.let { encrypted -> androidKeyStore.decrypt(keyAlias, encrypted) }
                .also {
                    // A null result is cached too, so the containsKey check above returns it
                    // without reading storage again.
                    cache[requestedKey] = it
                }
        }
    }

    override fun getBoolean(key: String?, defValue: Boolean) =
        try {
            // toBoolean() never throws: only "true" (case-insensitive) gives true, so "yes" reads
            // as false.
            readValue(key)?.toBoolean() ?: defValue
        } catch (e: Exception) { // In this case stored value doesn't match the type.
            // A parse failure is rethrown as ClassCastException, the error a typed getter raises
            // on a type mismatch.
            throw ClassCastException("Stored prefs value is not a boolean: ${e.message}")
        }

    override fun getFloat(key: String?, defValue: Float) =
        try {
            readValue(key)?.toFloat() ?: defValue
        } catch (e: Exception) { // In this case stored value doesn't match the type.
            throw ClassCastException("Stored prefs value is not a float: ${e.message}")
        }

    override fun getInt(key: String?, defValue: Int) =
        try {
            readValue(key)?.toInt() ?: defValue
        } catch (e: Exception) { // In this case stored value doesn't match the type.
            throw ClassCastException("Stored prefs value is not an Int: ${e.message}")
        }

    override fun getLong(key: String?, defValue: Long) =
        try {
            readValue(key)?.toLong() ?: defValue
        } catch (e: Exception) { // In this case stored value doesn't match the type.
            throw ClassCastException("Stored prefs value is not a long: ${e.message}")
        }

    override fun getString(key: String?, defValue: String?): String? =
        readValue(key) ?: defValue

    @Serializable
    private class StringSet(val strings: List<String>)

    private val json = Json

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return try {
            return readValue(key)?.let { json.decodeFromString(StringSet.serializer(), it).strings.toMutableSet() } ?: defValues
        } catch (e: Exception) { // In this case stored value doesn't match the type.
            throw ClassCastException("Stored value is not a string set")
        }
    }

    private val listeners = mutableSetOf<SharedPreferences.OnSharedPreferenceChangeListener>()

    private fun hashKey(key: String): String {
        // A key hashed before reuses its remembered hash, and the digest runs only for new keys.
        // The collision check covers only hashes already remembered by this instance.
        return hashKeyMap[key] ?: run {
            key
                .let { it + KEY_OBFUSCATION_SALT }
                .toByteArray(Charsets.UTF_8)
                .let { keyDigest.digest(it) }
                .let { it.encodeBase64(3) }
                .also { hashedKey ->
                    if (hashedKey in unhashKeyMap) {
                        error("hashed key collision, new key=${key}, previous key=${unhashKeyMap[hashedKey]}")
                    }
                }
        }
    }

    private fun rememberKeyMapping(origKey: String, hashKey: String) {
        hashKeyMap[origKey] = hashKey
        unhashKeyMap[hashKey] = origKey
    }

    override fun edit(): SharedPreferences.Editor = EncryptedEditor()

    /**
     * Efficiently applies multiple writes at the end of a batch of
     * writes to SharedPreferences.
     *
     * After apply, all mutations in the editor are committed in memory
     * and the storage is updated asynchronously.
     *
     */
    inner class EncryptedEditor() : SharedPreferences.Editor {
        private val delegateEditor = rawPrefs.edit()
        private var clearMe: Boolean = false

        private val putValues = mutableMapOf<String, String?>()
        private val removeValues = mutableListOf<String>()

        private fun commitValues() {
            // After clear(), the cache is emptied before this editor's puts and removes apply.
            if (clearMe) {
                cache.clear()
                clearMe = false
            }
            run {
                // The cache is updated at the same moment the encrypted value is queued, so
                // readers holding the lock never see a stale value.
                putValues.forEach { entry ->
                    cache[entry.key] = entry.value
                    val hashKey = hashKey(entry.key)
                    rememberKeyMapping(entry.key, hashKey)
                    // A null value reaches the platform editor as putString(hash, null), which
                    // removes the entry there.
                    delegateEditor.putString(hashKey, entry.value?.let { androidKeyStore.encrypt(keyAlias, it) })
                }

                // Removes run after puts, so a key both put and removed in one editor ends up
                // removed.
                removeValues.forEach {
                    cache.remove(it)
                    val hashKey = hashKey(it)
                    delegateEditor.remove(hashKey)
                    // The mapping is kept so the raw change event for this removal is reported
                    // under the original key.
                    rememberKeyMapping(it, hashKey)
                }
            }

            putValues.clear()
            removeValues.clear()
        }

        private fun put(key: String?, value: String?) {
            if (key == null) {
                return
            }
            putValues[key] = value
        }

        override fun apply() {
            Logger2.e("apply---")
            // Cache updates and the storage write happen under the same lock as readValue().
            synchronized(lock) {
                commitValues()
                delegateEditor.apply()
            }
        }

        override fun clear(): SharedPreferences.Editor {
            clearMe = true
            delegateEditor.clear()
            return this
        }

        override fun commit(): Boolean {
            Logger2.e("commit---")
            synchronized(lock) {
                commitValues()
                return delegateEditor.commit()
            }
        }

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
            // null keys are silently ignored
            if (key != null) {
                put(key, value.toString())
            }
            return this
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
            // null keys are silently ignored
            if (key != null) {
                // Stored as text, for example 1.5f becomes "1.5", and read back with toFloat().
                put(key, value.toString())
            }
            return this
        }

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
            // null keys are silently ignored
            if (key != null) {
                put(key, value.toString())
            }
            return this
        }

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
            // null keys are silently ignored
            if (key != null) {
                put(key, value.toString())
            }
            return this
        }

        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            // null keys are silently ignored
            if (key != null) {
                put(key, value)
            }
            return this
        }

        override fun putStringSet(
            key: String?,
            values: MutableSet<String>?,
        ): SharedPreferences.Editor {
            // null keys are silently ignored
            if (key != null) {
                // The set is stored as JSON, for example {"a","b"} becomes {"strings":["a","b"]}.
                // A null set stores null.
                put(key, values?.let { json.encodeToString(StringSet.serializer(), StringSet(it.toList())) })
            }
            return this
        }

        override fun remove(key: String?): SharedPreferences.Editor {
            Logger2.e("remove: $key")
            // null keys are silently ignored
            if (key != null) {
                removeValues.add(key)
            }
            return this
        }
    }

    override fun contains(key: String?): Boolean {
        // null keys are never stored
        if (key == null) {
            return false
        }
        // Only a key with a value is contained: one written as null, or whose decrypt gave null,
        // is not. readValue checks the cache first and holds the lock.
        return readValue(key) != null
    }

    override fun getAll(): MutableMap<String, *> = synchronized(lock) {
        // note: this can fail at runtime if ciphertexts were modified
        val rawValues = rawPrefs.all

        mutableMapOf<String, Any?>().apply {
            for (hashKey in rawValues.keys) {
                // Known hashes take their value from the cache, which is indexed by original key.
                // Unknown hashes are decrypted and returned under the hashed key.
                if (hashKey in unhashKeyMap) {
                    // Retrieve original key
                    val origKey = unhashKeyMap[hashKey]!!

                    // Retrieve value (cache has index by original key)
                    val value = cache[origKey]

                    // Map original key to value
                    put(origKey, value)
                } else {
                    // This can throw a runtime exception if stored cipher texts were corrupted
                    val decryptedValue = androidKeyStore.decrypt(keyAlias, rawValues[hashKey] as String)
                    put(hashKey, decryptedValue)
                }
            }
        }
    }

    private val forwardingListener =
        SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            synchronized(lock) {
                // Only keys this instance has read or written can be translated, so changes to
                // other keys are not forwarded.
                val check = unhashKeyMap[key]
                if (check != null) {
                    // The listener set is copied while holding the lock, and callbacks run after
                    // the lock is released.
                    val listeners = if (prefs == this.rawPrefs) listeners.toList() else listOf()
                    check to listeners
                } else {
                    null
                }
            }?.let { (origKey, listeners) ->
                listeners.forEach {
                    it.onSharedPreferenceChanged(this, origKey)
                }
            }
        }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        // null listeners are simply ignored
        if (listener != null) {
            synchronized(lock) {
                // One forwarding listener is attached to rawPrefs for the first listener and
                // detached after the last one. Keeping it in a field keeps it reachable for as
                // long as this object is.
                if (listeners.isEmpty()) {
                    this.rawPrefs.registerOnSharedPreferenceChangeListener(forwardingListener)
                }
                listeners.add(listener)
            }
        }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        synchronized(lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener)
                if (listeners.isEmpty()) {
                    this.rawPrefs.unregisterOnSharedPreferenceChangeListener(
                        forwardingListener,
                    )
                }
            }
        }
    }

    companion object {
        private const val KEY_ALIAS_PREFIX = "encrypted_prefs:"

        /**
         * Salt appended to SharedPreferences keys before hashing them.
         */
        private const val KEY_OBFUSCATION_SALT = "kdk303ciK03lc3kw0K"

        /**
         * Key digest algorithm.
         */
        private const val DIGEST_ALGORITHM = "SHA-256"
    }
}
