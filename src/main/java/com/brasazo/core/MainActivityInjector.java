/*
 * Stores an AppStorage in MainActivity's preferenceStorage field, overwriting any prior value
 * without a null check.
 */
package com.brasazo.core;

import com.brasazo.core.data.storage.AppStorage;

public final class MainActivityInjector {
    public static void setPreferenceStorage(MainActivity instance, AppStorage preferenceStorage) {
        instance.preferenceStorage = preferenceStorage;
    }
}
