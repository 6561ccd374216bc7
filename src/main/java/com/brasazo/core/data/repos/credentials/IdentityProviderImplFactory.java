/*
 * Supplies IdentityProviderImpl objects to Dagger's dependency graph from an application provider
 * and a storage provider. get resolves both on every call and builds a new instance through
 * newInstance, which can also be called directly with concrete values.
 */
package com.brasazo.core.data.repos.credentials;

import android.app.Application;

import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class IdentityProviderImplFactory implements Factory<IdentityProviderImpl> {
  private final Provider<Application> application;

  private final Provider<AppStorage> storage;

  public IdentityProviderImplFactory(Provider<Application> application,
      Provider<AppStorage> storage) {
    this.application = application;
    this.storage = storage;
  }

  @Override
  public IdentityProviderImpl get() {
    // The application is resolved before storage, following argument order.
    return newInstance(application.get(), storage.get());
  }

  public static IdentityProviderImplFactory create(Provider<Application> application,
      Provider<AppStorage> storage) {
    return new IdentityProviderImplFactory(application, storage);
  }

  public static IdentityProviderImpl newInstance(Application application, AppStorage storage) {
    return new IdentityProviderImpl(application, storage);
  }
}
