/*
 * Gives a ParentingMyFamilyNativeFragment its AppStorage by writing the argument directly into the
 * preferenceStorage field, with no null check.
 */
package com.brasazo.parenting;

import com.brasazo.core.data.storage.AppStorage;

public final class ParentingMyFamilyNativeFragmentInjector {
  public static void injectPreferenceStorage(ParentingMyFamilyNativeFragment instance,
      AppStorage preferenceStorage) {
    instance.preferenceStorage = preferenceStorage;
  }
}
