/*
 * Stores the given AppStorage in the preferences field of a WidgetsStyleSheetFragment by direct
 * assignment, without null checks.
 */
package com.brasazo.core.ui.misc;

import com.brasazo.core.data.storage.AppStorage;

public final class WidgetsStyleSheetFragmentInjector {
    public static void injectPreferences(WidgetsStyleSheetFragment widgetsStyleSheetFragment, AppStorage appStorage) {
        widgetsStyleSheetFragment.preferences = appStorage;
    }
}
