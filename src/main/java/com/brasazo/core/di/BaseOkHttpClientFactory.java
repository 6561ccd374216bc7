/*
 * Supplies an OkHttpClient that needs only the Application and a UserAgent, with no storage or
 * Authenticator, by delegating to the module's provideAuthorizationOkHttpClient. Each get()
 * resolves both providers and calls the module again.
 */
package com.brasazo.core.di;

import android.app.Application;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import unnamed.UserAgent;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Application> applicationProvider;

  private final Provider<UserAgent> configProvider;

  public BaseOkHttpClientFactory(Provider<Application> applicationProvider,
      Provider<UserAgent> configProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(applicationProvider.get(), configProvider.get());
  }

  public static BaseOkHttpClientFactory create(Provider<Application> applicationProvider,
      Provider<UserAgent> configProvider) {
    return new BaseOkHttpClientFactory(applicationProvider, configProvider);
  }

  public static OkHttpClient provideOkHttpClient(Application application,
      UserAgent config) {
    // The module method called is provideAuthorizationOkHttpClient, while this static method is
    // named provideOkHttpClient; keep the two apart when tracing which client a binding receives.
    OkHttpClient client = ApplicationModule.Companion.provideAuthorizationOkHttpClient(application, config);
    Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }
}
