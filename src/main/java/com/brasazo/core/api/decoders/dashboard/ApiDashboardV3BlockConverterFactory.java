/*
 * Supplies ApiDashboardV3BlockConverter instances that depend only on the Application; get reads
 * the provider and delegates to newInstance, creating a new converter on every call.
 */
package com.brasazo.core.api.decoders.dashboard;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ApiDashboardV3BlockConverterFactory implements Factory<ApiDashboardV3BlockConverter> {
  private final Provider<Application> applicationProvider;

  public ApiDashboardV3BlockConverterFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static ApiDashboardV3BlockConverterFactory create(
      Provider<Application> applicationProvider) {
    return new ApiDashboardV3BlockConverterFactory(applicationProvider);
  }

  /**
   * Bypasses the Provider so manual wiring or tests can pass an Application directly.
   */
  public static ApiDashboardV3BlockConverter newInstance(Application application) {
    return new ApiDashboardV3BlockConverter(application);
  }

  @Override
  public ApiDashboardV3BlockConverter get() {
    return newInstance(applicationProvider.get());
  }
}
