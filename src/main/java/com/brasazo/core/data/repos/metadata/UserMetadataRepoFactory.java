/*
 * Creates UserMetadataRepoImpl instances from four providers: an API service factory, a converter,
 * app storage and the Application. create wraps the providers, newInstance takes ready objects,
 * and get bridges the two by resolving every provider.
 */
package com.brasazo.core.data.repos.metadata;

import android.app.Application;

import com.brasazo.core.api.ApiServiceFactory;
import com.brasazo.core.api.decoders.ApiConverterK;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UserMetadataRepoFactory implements Factory<UserMetadataRepoImpl> {
  private final Provider<ApiServiceFactory> apiServiceFactory;

  private final Provider<ApiConverterK> apiConverter;

  private final Provider<AppStorage> appStorage;

  private final Provider<Application> application;

  /**
   * Only stores the providers; nothing is resolved until get is called, so building the factory
   * does not ask for any of its dependencies.
   */
  public UserMetadataRepoFactory(Provider<ApiServiceFactory> apiServiceFactory,
      Provider<ApiConverterK> apiConverter, Provider<AppStorage> appStorage,
      Provider<Application> application) {
    this.apiServiceFactory = apiServiceFactory;
    this.apiConverter = apiConverter;
    this.appStorage = appStorage;
    this.application = application;
  }

  public static UserMetadataRepoFactory create(Provider<ApiServiceFactory> apiServiceFactory,
      Provider<ApiConverterK> apiConverter, Provider<AppStorage> appStorage,
      Provider<Application> application) {
    return new UserMetadataRepoFactory(apiServiceFactory, apiConverter, appStorage, application);
  }

  public static UserMetadataRepoImpl newInstance(ApiServiceFactory apiServiceFactory,
      ApiConverterK apiConverter, AppStorage appStorage, Application application) {
    return new UserMetadataRepoImpl(apiServiceFactory, apiConverter, appStorage, application);
  }

  @Override
  public UserMetadataRepoImpl get() {
    // Providers are resolved left to right in constructor argument order, and a new repo object is
    // returned on each call.
    return newInstance(apiServiceFactory.get(), apiConverter.get(), appStorage.get(), application.get());
  }
}
