/*
 * Dagger factory for NetworkSupport. The constructor and create keep the Application provider, and
 * each get call resolves it and builds a fresh NetworkSupport through newInstance, with no caching
 * between calls.
 */
package com.brasazo.core.api.support;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NetworkSupportFactory implements Factory<NetworkSupport> {
  private final Provider<Application> applicationProvider;

  public NetworkSupportFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static NetworkSupportFactory create(Provider<Application> applicationProvider) {
    return new NetworkSupportFactory(applicationProvider);
  }

  public static NetworkSupport newInstance(Application application) {
    return new NetworkSupport(application);
  }

  @Override
  public NetworkSupport get() {
    return newInstance(applicationProvider.get());
  }
}
