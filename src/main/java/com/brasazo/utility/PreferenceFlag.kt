package com.brasazo.utility

import com.brasazo.core.data.storage.AppStorage

/**
 * A null stored value counts as false; once a value is cached, later storage changes are not seen.
 */
class PreferenceFlag(
    private val preferences: AppStorage,
) : Verifiable {

    private var cachedFlag: Boolean? = null

    // The stored value is read again until a non-null value has been cached.
    override fun check(): Boolean = cachedFlag ?: preferences.isVideoCheckRequired().also {
        cachedFlag = it
    } == true

}
