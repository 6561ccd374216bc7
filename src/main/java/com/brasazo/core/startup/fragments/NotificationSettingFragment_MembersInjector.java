/*
 * Writes an AppStorage into the preferences field of a NotificationSettingFragment.
 */
package com.brasazo.core.startup.fragments;

import com.brasazo.core.data.storage.AppStorage;

public final class NotificationSettingFragment_MembersInjector {
  public static void injectPreferences(NotificationSettingFragment instance,
      AppStorage preferences) {
    instance.preferences = preferences;
  }
}
