/*
 * Copies two dependencies into fields of a WelcomeFragment by direct assignment: an accessibility
 * manager and app storage. The two setters are independent and may run in either order.
 */
package com.brasazo.core.startup.fragments.welcome;

import android.view.accessibility.AccessibilityManager;

import com.brasazo.core.data.storage.AppStorage;

public final class WelcomeFragmentInjector {
    public static void injectAccessibilityManager(WelcomeFragment welcomeFragment, AccessibilityManager accessibilityManager) {
        welcomeFragment.accessibilityManager = accessibilityManager;
    }

    public static void injectPreferences(WelcomeFragment welcomeFragment, AppStorage appStorage) {
        welcomeFragment.preferences = appStorage;
    }
}
