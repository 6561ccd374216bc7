/*
 * Builds an OkHttpClient from storage, the Application, an okhttp3 Authenticator and a UserAgent
 * by passing them to the module's provideOkHttpClient. get() resolves all four providers on each
 * call. A caller that already holds the four values can use the static provideAuthOkHttpClient and
 * skip the providers. The module's result must be non-null, or a NullPointerException is thrown.
 */
package com.brasazo.core.di;

import android.app.Application;

import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;

import unnamed.UserAgent;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<AppStorage> storageProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<Authenticator> authenticatorProvider;

  /**
   * Despite its name, this provider yields the UserAgent that the module receives as its last
   * argument.
   */
  private final Provider<UserAgent> configProvider;

  public AuthOkHttpClientFactory(Provider<AppStorage> storageProvider,
      Provider<Application> applicationProvider, Provider<Authenticator> authenticatorProvider,
      Provider<UserAgent> configProvider) {
    this.storageProvider = storageProvider;
    this.applicationProvider = applicationProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.configProvider = configProvider;
  }

  @Override
  public OkHttpClient get() {
    // Arguments are evaluated left to right, so storage is resolved first and config last; a
    // provider that throws stops the later ones from running.
    return provideAuthOkHttpClient(storageProvider.get(), applicationProvider.get(), authenticatorProvider.get(), configProvider.get());
  }

  public static AuthOkHttpClientFactory create(Provider<AppStorage> storageProvider,
      Provider<Application> applicationProvider, Provider<Authenticator> authenticatorProvider,
      Provider<UserAgent> configProvider) {
    return new AuthOkHttpClientFactory(storageProvider, applicationProvider, authenticatorProvider, configProvider);
  }

  public static OkHttpClient provideAuthOkHttpClient(AppStorage storage, Application application,
      Authenticator authenticator, UserAgent config) {
    OkHttpClient client = ApplicationModule.Companion.provideOkHttpClient(storage, application, authenticator, config);
    Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }
}
