/*
 * Writes the given AppStorage into a TransitionV3SplashTestFragment's preferenceStorage field; a
 * null argument is stored as is.
 */
package com.brasazo.core.test;

import com.brasazo.core.data.storage.AppStorage;

public final class TransitionV3SplashTestFragmentInjector {
    public static void injectPreferenceStorage(TransitionV3SplashTestFragment transitionV3SplashTestFragment, AppStorage appStorage) {
        transitionV3SplashTestFragment.preferenceStorage = appStorage;
    }
}
