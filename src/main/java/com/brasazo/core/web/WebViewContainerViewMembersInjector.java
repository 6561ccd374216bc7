package com.brasazo.core.web;

import com.brasazo.core.api.support.NetworkWatcher;
import com.brasazo.core.data.storage.AppStorage;

import unnamed.ConnectivityMonitor;

/**
 * Plain field setters that may be called in any order.
 */
public final class WebViewContainerViewMembersInjector {
  /**
   * mavenUserAgent receives a ConnectivityMonitor, not a string; keep that type when changing this
   * setter.
   */
  public static void setMavenUserAgent(WebViewContainerView instance,
      ConnectivityMonitor mavenUserAgent) {
    instance.mavenUserAgent = mavenUserAgent;
  }

  public static void setNetworkWatcher(WebViewContainerView instance,
      NetworkWatcher networkWatcher) {
    instance.networkWatcher = networkWatcher;
  }

  public static void setPreferences(WebViewContainerView instance, AppStorage preferences) {
    instance.preferences = preferences;
  }
}
