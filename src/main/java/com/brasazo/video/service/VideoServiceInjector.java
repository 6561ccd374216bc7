/*
 * Each static method sets one field of the given video service. The three are independent, so they
 * may be called in any order, and a later call replaces the earlier value.
 */
package com.brasazo.video.service;

import com.brasazo.core.android.analytics.AnalyticsEventSource;
import com.brasazo.core.api.support.NetworkWatcher;

import unnamed.MetadataRepo;

/**
 * Writes the video service's three dependencies straight into its fields; nothing is checked.
 */
public final class VideoServiceInjector {
  public static void setAnalyticsTracker(VideoService instance, AnalyticsEventSource analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  public static void setMetadataRepo(VideoService instance, MetadataRepo metadataRepo) {
    instance.metadataRepo = metadataRepo;
  }

  public static void setNetworkWatcher(VideoService instance, NetworkWatcher networkWatcher) {
    instance.networkWatcher = networkWatcher;
  }
}
