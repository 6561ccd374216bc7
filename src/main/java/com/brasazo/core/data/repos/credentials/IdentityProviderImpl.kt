/*
 * Supplies the TokenSource pair for this app. clientId is the Android ID read from secure
 * settings, and clientSecret is the analytics device ID of the stored installation registration,
 * or null when none exists. Both values are read lazily on first access and kept for the object's
 * lifetime, so a registration saved later is not picked up. Construction runs the init block,
 * which logs SIM state, device security and AndroidKeyStore aliases, makes sure a key exists under
 * the companion alias, and then passes a sample string through encrypt and decrypt with that key.
 */
package com.brasazo.core.data.repos.credentials

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.provider.Settings
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.security.KeyStoreOperations
import com.brasazo.utility.extensions.keyguardManager
import com.brasazo.utility.extensions.telephonyManager
import java.security.KeyStore
import unnamed.Logger

/**
 * Provides identification values for the device and the app installation.
 */
@SuppressLint("HardwareIds")
public class IdentityProviderImpl(
    val application: Application,
    val preferences: AppStorage
) : TokenSource {

    /**
     * AndroidKeystore operations for this application.
     */
    private val keyStoreOperations = KeyStoreOperations(application)

    /**
     * Constant device ID.
     */
    private val androidDeviceId by lazy {
        Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Attribution ID for the installation, if it has been registered.
     */
    private val installationAttributionId by lazy {
        preferences.installationRegistration?.analyticsDeviceId
    }

    init {

        Logger.d("------ SIM State=%d", application.telephonyManager.simState)
        // isDeviceSecure exists only from API 23 (M), so older devices fall back to
        // isKeyguardSecure.
        Logger.i("Device is secure=%b",
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                application.keyguardManager.isDeviceSecure
            else
                application.keyguardManager.isKeyguardSecure)
        logKeyStoreEntries()
        // ensureKey runs only when no usable key is found, so the encrypt call below always has a
        // key under this alias.
        if (!keyStoreOperations.hasUsableKey(MAVEN_API_KEY_ALIAS)) {
            Logger.d("Maven key not present (first time?)")
            keyStoreOperations.ensureKey(MAVEN_API_KEY_ALIAS)
        }
        val enc = keyStoreOperations.encrypt(MAVEN_API_KEY_ALIAS, "Some stuff to encrypt")
        Logger.i("Encrypted stuff=%s", enc)
        val dec = keyStoreOperations.decrypt(MAVEN_API_KEY_ALIAS, enc)
        Logger.i("Decrypted='%s'", dec)
    }

    /**
     * Debug helper
     */
    private fun logKeyStoreEntries() {
        val ks = KeyStore.getInstance("AndroidKeyStore")
        ks.load(null)
        // The Enumeration of aliases is turned into a list; if any step yields null, the list is
        // null and the size logs as null.
        val keysList = ks.aliases()?.iterator()?.asSequence()?.toList()
        Logger.i("Keys: %s", keysList)
        Logger.i("Num keys: %d", keysList?.size)
        keysList?.forEach {
            Logger.i("querying %s", it)
            try {
                // Each entry is read in its own try block, so an alias that fails is logged and
                // the loop goes on to the next one.
                val result = ks.getEntry(it, null)
                Logger.i("Entry: %s - %s", it, result.javaClass)
            } catch (ex: Throwable) {
                Logger.e("error getting ks entry: %s, error=%s,%s", it, ex.javaClass.name, ex.message)
            }
        }
    }

    /**
     * Provides the device's Android ID.
     */
    override val clientId: String
        get() = androidDeviceId

    /**
     * Provides the installation attribution ID, or null if none is registered.
     */
    override val clientSecret: String?
        get() = installationAttributionId

    companion object {
        private const val MAVEN_API_KEY_ALIAS = "maven_api_key"
    }
}
