/*
 * Four independent static setters that fill a LogoutActivity with a credentials repository,
 * scrubbed reporting data, a ReactViewManager and an AppStorage; each writes one field directly,
 * so the call order does not matter and a repeated call replaces the earlier value.
 */
package com.brasazo.core.startup.credentials;

import com.brasazo.android.parenting.react.ReactViewManager;
import com.brasazo.core.data.repos.credentials.CredentialsRepo;
import com.brasazo.core.data.storage.AppStorage;
import com.brasazo.core.reporting.SentryScrubbedData;

public final class LogoutActivity_MembersInjector {
  public static void injectCredentialsRepo(LogoutActivity instance,
      CredentialsRepo credentialsRepo) {
    instance.credentialsRepo = credentialsRepo;
  }
  public static void injectSentryScrubbedData(LogoutActivity instance,
      SentryScrubbedData sentryScrubbedData) {
    instance.sentryScrubbedData = sentryScrubbedData;
  }
  public static void injectReactViewManager(LogoutActivity instance,
      ReactViewManager reactViewManager) {
    instance.reactViewManager = reactViewManager;
  }
  public static void injectPreferences(LogoutActivity instance, AppStorage preferences) {
    instance.preferences = preferences;
  }
}
