/*
 * Writes an AppStorage into a ButtonsStyleSheetFragment's preferences field, replacing whatever
 * value that field held before.
 */
package com.brasazo.core.ui.misc;

import com.brasazo.core.data.storage.AppStorage;

public final class ButtonsStyleSheetFragmentInjector {
    public static void injectPreferences(ButtonsStyleSheetFragment buttonsStyleSheetFragment, AppStorage appStorage) {
        buttonsStyleSheetFragment.preferences = appStorage;
    }
}
