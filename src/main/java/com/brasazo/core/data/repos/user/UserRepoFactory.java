/*
 * Produces UserRepoImpl objects for Dagger from seven providers: API service factory, converter,
 * storage, the MetadataRepo kept as dispatcher, image upload repo, application and feature
 * repository. The constructor and create only store the providers, so nothing is resolved until
 * get() runs. get() reads each provider once, in that order, and hands the values to newInstance.
 * newInstance is the single call site of the UserRepoImpl constructor and can also be used
 * directly with resolved objects.
 */
package com.brasazo.core.data.repos.user;

import android.app.Application;

import com.brasazo.core.api.ApiServiceFactory;
import com.brasazo.core.api.decoders.ApiConverterK;
import com.brasazo.core.android.data.repos.features.FeatureRepository;
import com.brasazo.core.data.repos.images.ImageUploadRepo;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import dagger.internal.Factory;
import unnamed.MetadataRepo;

public final class UserRepoFactory implements Factory<UserRepoImpl> {
  private final Provider<ApiServiceFactory> api;

  private final Provider<ApiConverterK> converter;

  private final Provider<AppStorage> storage;

  private final Provider<MetadataRepo> dispatcher;

  private final Provider<ImageUploadRepo> imagesRepo;

  private final Provider<Application> application;

  private final Provider<FeatureRepository> features;

  public UserRepoFactory(Provider<ApiServiceFactory> api, Provider<ApiConverterK> converter,
      Provider<AppStorage> storage, Provider<MetadataRepo> dispatcher,
      Provider<ImageUploadRepo> imagesRepo, Provider<Application> application,
      Provider<FeatureRepository> features) {
    this.api = api;
    this.converter = converter;
    this.storage = storage;
    this.dispatcher = dispatcher;
    this.imagesRepo = imagesRepo;
    this.application = application;
    this.features = features;
  }

  public static UserRepoFactory create(Provider<ApiServiceFactory> api,
      Provider<ApiConverterK> converter, Provider<AppStorage> storage,
      Provider<MetadataRepo> dispatcher, Provider<ImageUploadRepo> imagesRepo,
      Provider<Application> application, Provider<FeatureRepository> features) {
    return new UserRepoFactory(api, converter, storage, dispatcher, imagesRepo, application, features);
  }

  /**
   * The seven parameters mirror the UserRepoImpl constructor one for one. Adding a dependency
   * there means extending this method, create, the constructor and the fields together.
   */
  public static UserRepoImpl newInstance(ApiServiceFactory api, ApiConverterK converter,
      AppStorage storage, MetadataRepo dispatcher, ImageUploadRepo imagesRepo,
      Application application, FeatureRepository features) {
    return new UserRepoImpl(api, converter, storage, dispatcher, imagesRepo, application, features);
  }

  @Override
  public UserRepoImpl get() {
    // Builds a new UserRepoImpl on every call. Whether its dependencies are shared is up to the
    // providers.
    return newInstance(api.get(), converter.get(), storage.get(),
        dispatcher.get(), imagesRepo.get(), application.get(), features.get());
  }
}
