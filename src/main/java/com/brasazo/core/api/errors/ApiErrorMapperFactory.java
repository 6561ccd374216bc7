/*
 * Produces a new ApiErrorMapper on each get by reading the Application provider and passing it to
 * newInstance. The constructor and create only store the provider, so no Application is needed
 * until get runs.
 */
package com.brasazo.core.api.errors;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ApiErrorMapperFactory implements Factory<ApiErrorMapper> {
  private final Provider<Application> applicationProvider;

  public ApiErrorMapperFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static ApiErrorMapperFactory create(Provider<Application> applicationProvider) {
    return new ApiErrorMapperFactory(applicationProvider);
  }

  public static ApiErrorMapper newInstance(Application application) {
    return new ApiErrorMapper(application);
  }

  @Override
  public ApiErrorMapper get() {
    return newInstance(applicationProvider.get());
  }
}
