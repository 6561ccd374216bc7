/*
 * Stores an AppStorage into the preferences field of a CredentialsFragment.
 */
package com.brasazo.core.startup.credentials;

import com.brasazo.core.data.storage.AppStorage;

public final class CredentialsFragment_MembersInjector {
  public static void injectPreferences(CredentialsFragment instance, AppStorage preferences) {
    instance.preferences = preferences;
  }
}
