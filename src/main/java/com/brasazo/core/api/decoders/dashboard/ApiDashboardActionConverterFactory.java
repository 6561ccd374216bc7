/*
 * Builds ApiDashboardActionConverter instances for Dagger from four providers: the Application, a
 * ContextualActionFactory, AppStorage and BusinessRules. create only wraps the providers. Each get
 * then pulls one value from every provider and hands them to newInstance, which calls the
 * converter's constructor. Nothing is cached here, so each get yields a new converter built from
 * whatever the providers return at that moment.
 */
package com.brasazo.core.api.decoders.dashboard;

import android.app.Application;

import javax.inject.Provider;

import unnamed.BusinessRules;
import dagger.internal.Factory;
import com.brasazo.core.dashboard.actions.ContextualActionFactory;
import com.brasazo.core.data.storage.AppStorage;

public final class ApiDashboardActionConverterFactory implements Factory<ApiDashboardActionConverter> {
  private final Provider<Application> applicationProvider;

  private final Provider<ContextualActionFactory> actionsProvider;

  private final Provider<AppStorage> storageProvider;

  private final Provider<BusinessRules> dependencyProvider;

  public ApiDashboardActionConverterFactory(Provider<Application> applicationProvider,
      Provider<ContextualActionFactory> actionsProvider, Provider<AppStorage> storageProvider,
      Provider<BusinessRules> dependencyProvider) {
    this.applicationProvider = applicationProvider;
    this.actionsProvider = actionsProvider;
    this.storageProvider = storageProvider;
    this.dependencyProvider = dependencyProvider;
  }

  public static ApiDashboardActionConverterFactory create(
      Provider<Application> applicationProvider,
      Provider<ContextualActionFactory> actionsProvider, Provider<AppStorage> storageProvider,
      Provider<BusinessRules> dependencyProvider) {
    return new ApiDashboardActionConverterFactory(applicationProvider, actionsProvider, storageProvider, dependencyProvider);
  }

  /**
   * Static, so callers outside the injection graph can build a converter from ready values without
   * wrapping them in Providers.
   */
  public static ApiDashboardActionConverter newInstance(Application application,
      ContextualActionFactory actions, AppStorage storage, BusinessRules dependency) {
    return new ApiDashboardActionConverter(application, actions, storage, dependency);
  }

  @Override
  public ApiDashboardActionConverter get() {
    return newInstance(applicationProvider.get(), actionsProvider.get(), storageProvider.get(), dependencyProvider.get());
  }
}
