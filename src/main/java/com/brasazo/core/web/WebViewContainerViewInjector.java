package com.brasazo.core.web;

import com.brasazo.core.api.support.NetworkWatcher;
import com.brasazo.core.data.storage.AppStorage;

import unnamed.ConnectivityMonitor;

/**
 * Plain field setters that may be called in any order.
 */
public final class WebViewContainerViewInjector {
  /**
   * mavenUserAgent receives a ConnectivityMonitor, not a string; keep that type when changing this
   * setter.
   */
  public static void injectConnectivityMonitor(WebViewContainerView instance,
      ConnectivityMonitor mavenUserAgent) {
    instance.mavenUserAgent = mavenUserAgent;
  }

  public static void injectNetworkWatcher(WebViewContainerView instance,
      NetworkWatcher networkWatcher) {
    instance.networkWatcher = networkWatcher;
  }

  public static void injectStorage(WebViewContainerView instance, AppStorage preferences) {
    instance.preferences = preferences;
  }
}
