/*
 * Writes a UserAgent, a NetworkWatcher and an AppStorage into a WebViewContainerView's fields.
 * Each setter is independent of the others.
 */
package com.brasazo.core.web;

import com.brasazo.core.api.support.NetworkWatcher;
import com.brasazo.core.data.storage.AppStorage;

import unnamed.UserAgent;

public final class WebViewContainerViewInjector {
  /**
   * mavenUserAgent receives a UserAgent, not a string; keep that type when changing this
   * setter.
   */
  public static void injectMavenUserAgent(WebViewContainerView instance,
      UserAgent mavenUserAgent) {
    instance.mavenUserAgent = mavenUserAgent;
  }

  public static void injectNetworkWatcher(WebViewContainerView instance,
      NetworkWatcher networkWatcher) {
    instance.networkWatcher = networkWatcher;
  }

  /**
   * injectStorage writes the field named preferences.
   */
  public static void injectStorage(WebViewContainerView instance, AppStorage preferences) {
    instance.preferences = preferences;
  }
}
