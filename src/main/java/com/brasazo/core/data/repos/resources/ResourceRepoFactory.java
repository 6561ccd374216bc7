/*
 * Creates ResourceRepoImpl objects for Dagger from five providers kept in final fields. The
 * providers are stored untouched at construction and read only inside get(). That method resolves
 * all five and passes them to newInstance in the constructor's order: API service factory,
 * converter, user repo, the MetadataRepo held as dispatcher, then storage.
 */
package com.brasazo.core.data.repos.resources;

import com.brasazo.core.api.ApiServiceFactory;
import com.brasazo.core.api.decoders.ApiConverterK;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import dagger.internal.Factory;
import unnamed.MetadataRepo;

public final class ResourceRepoFactory implements Factory<ResourceRepoImpl> {
  private final Provider<ApiServiceFactory> api;

  private final Provider<ApiConverterK> converter;

  private final Provider<UserRepo> userRepo;

  /**
   * Holds a MetadataRepo provider, whose value becomes the fourth ResourceRepoImpl argument.
   */
  private final Provider<MetadataRepo> dispatcher;

  private final Provider<AppStorage> storage;

  public ResourceRepoFactory(Provider<ApiServiceFactory> api, Provider<ApiConverterK> converter,
      Provider<UserRepo> userRepo, Provider<MetadataRepo> dispatcher,
      Provider<AppStorage> storage) {
    this.api = api;
    this.converter = converter;
    this.userRepo = userRepo;
    this.dispatcher = dispatcher;
    this.storage = storage;
  }

  public static ResourceRepoFactory create(Provider<ApiServiceFactory> api,
      Provider<ApiConverterK> converter, Provider<UserRepo> userRepo,
      Provider<MetadataRepo> dispatcher, Provider<AppStorage> storage) {
    return new ResourceRepoFactory(api, converter, userRepo, dispatcher, storage);
  }

  public static ResourceRepoImpl newInstance(ApiServiceFactory api, ApiConverterK converter,
      UserRepo userRepo, MetadataRepo dispatcher, AppStorage storage) {
    return new ResourceRepoImpl(api, converter, userRepo, dispatcher, storage);
  }

  @Override
  public ResourceRepoImpl get() {
    // Each call resolves values from the providers again and constructs a separate
    // ResourceRepoImpl.
    return newInstance(api.get(), converter.get(), userRepo.get(),
        dispatcher.get(), storage.get());
  }
}
