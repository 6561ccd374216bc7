package com.brasazo.core.data.storage

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Keeps a promo code that arrived before it could be applied (e.g. from a link opened before
 * login) under [key] in [preferences].
 */
class PendingPromoCodeStore(private val preferences: SharedPreferences, private val key: String) {
    var pendingCode: String?
        get() = preferences.getString(key, null)
        set(value) = preferences.edit { if (value == null) remove(key) else putString(key, value) }
}
