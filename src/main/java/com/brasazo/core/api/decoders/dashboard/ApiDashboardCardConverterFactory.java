/*
 * Creates ApiDashboardCardConverter objects from three providers: the Application, an
 * ApiDashboardActionConverter and an AssetRepo. get resolves each provider on every call and
 * passes the results to newInstance, so this class never reuses an instance.
 */
package com.brasazo.core.api.decoders.dashboard;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;
import com.brasazo.core.assets.AssetRepo;

public final class ApiDashboardCardConverterFactory implements Factory<ApiDashboardCardConverter> {
  private final Provider<Application> applicationProvider;

  private final Provider<ApiDashboardActionConverter> actionConverterProvider;

  private final Provider<AssetRepo> assetsProvider;

  public ApiDashboardCardConverterFactory(Provider<Application> applicationProvider,
      Provider<ApiDashboardActionConverter> actionConverterProvider,
      Provider<AssetRepo> assetsProvider) {
    this.applicationProvider = applicationProvider;
    this.actionConverterProvider = actionConverterProvider;
    this.assetsProvider = assetsProvider;
  }

  public static ApiDashboardCardConverterFactory create(
      Provider<Application> applicationProvider,
      Provider<ApiDashboardActionConverter> actionConverterProvider,
      Provider<AssetRepo> assetsProvider) {
    return new ApiDashboardCardConverterFactory(applicationProvider, actionConverterProvider, assetsProvider);
  }

  public static ApiDashboardCardConverter newInstance(Application application,
      ApiDashboardActionConverter actionConverter, AssetRepo assets) {
    return new ApiDashboardCardConverter(application, actionConverter, assets);
  }

  @Override
  public ApiDashboardCardConverter get() {
    // Providers are resolved here rather than in the constructor, so the factory can exist before
    // its dependencies can be produced.
    return newInstance(applicationProvider.get(), actionConverterProvider.get(), assetsProvider.get());
  }
}
