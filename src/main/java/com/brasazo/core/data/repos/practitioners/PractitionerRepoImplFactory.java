/*
 * Supplies PractitionerRepoImpl objects through Dagger's Factory interface. The constructor and
 * create only store the five providers without calling them, so no dependency is resolved until
 * get() runs. get() then pulls one value from each provider and hands them to newInstance, which
 * holds the single call to the PractitionerRepoImpl constructor. Code that already has the five
 * objects can call newInstance directly.
 */
package com.brasazo.core.data.repos.practitioners;

import android.app.Application;

import com.brasazo.core.api.ApiServiceFactory;
import com.brasazo.core.api.decoders.ApiConverterK;
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo;
import com.brasazo.core.data.repos.user.UserRepo;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PractitionerRepoImplFactory implements Factory<PractitionerRepoImpl> {
  private final Provider<Application> application;

  private final Provider<ApiServiceFactory> api;

  private final Provider<ApiConverterK> converter;

  private final Provider<MavenMetadataRepo> metadataRepo;

  private final Provider<UserRepo> userRepo;

  public PractitionerRepoImplFactory(Provider<Application> application,
      Provider<ApiServiceFactory> api, Provider<ApiConverterK> converter,
      Provider<MavenMetadataRepo> metadataRepo, Provider<UserRepo> userRepo) {
    this.application = application;
    this.api = api;
    this.converter = converter;
    this.metadataRepo = metadataRepo;
    this.userRepo = userRepo;
  }

  public static PractitionerRepoImplFactory create(Provider<Application> application,
      Provider<ApiServiceFactory> api, Provider<ApiConverterK> converter,
      Provider<MavenMetadataRepo> metadataRepo, Provider<UserRepo> userRepo) {
    return new PractitionerRepoImplFactory(application, api, converter, metadataRepo, userRepo);
  }

  public static PractitionerRepoImpl newInstance(Application application,
      ApiServiceFactory api, ApiConverterK converter, MavenMetadataRepo metadataRepo,
      UserRepo userRepo) {
    return new PractitionerRepoImpl(application, api, converter, metadataRepo, userRepo);
  }

  @Override
  public PractitionerRepoImpl get() {
    // Java evaluates arguments left to right, so the providers are asked in constructor order,
    // application first and user repo last. A new repository is built on every call.
    return newInstance(application.get(), api.get(), converter.get(),
        metadataRepo.get(), userRepo.get());
  }
}
