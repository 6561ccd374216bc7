/*
 * Supplies a NetworkHelper built directly from the Application that is resolved on each get().
 * Unlike the module-backed factories, it has no null check, since a constructor call can't yield
 * null.
 */
package com.brasazo.core.android.utility.network;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NetworkHelperFactory implements Factory<NetworkHelper> {
  private final Provider<Application> applicationProvider;

  public NetworkHelperFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public NetworkHelper get() {
    return provideNetworkHelper(applicationProvider.get());
  }

  public static NetworkHelperFactory create(Provider<Application> applicationProvider) {
    return new NetworkHelperFactory(applicationProvider);
  }

  /**
   * Each call builds a new NetworkHelper.
   */
  public static NetworkHelper provideNetworkHelper(Application application) {
    return new NetworkHelper(application);
  }
}
