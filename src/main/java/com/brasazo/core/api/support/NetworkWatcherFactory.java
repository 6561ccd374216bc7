/*
 * Creates a new NetworkWatcher on every get by resolving the stored Application provider and
 * delegating to the static newInstance, which can also be called directly with an Application;
 * holds no other state.
 */
package com.brasazo.core.api.support;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NetworkWatcherFactory implements Factory<NetworkWatcher> {
  private final Provider<Application> applicationProvider;

  public NetworkWatcherFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static NetworkWatcherFactory create(Provider<Application> applicationProvider) {
    return new NetworkWatcherFactory(applicationProvider);
  }

  public static NetworkWatcher newInstance(Application application) {
    return new NetworkWatcher(application);
  }

  @Override
  public NetworkWatcher get() {
    return newInstance(applicationProvider.get());
  }
}
