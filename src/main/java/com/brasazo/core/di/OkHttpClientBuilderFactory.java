/*
 * Yields an OkHttpClient.Builder rather than a finished client, built by the module's
 * provideOkHttpClientBuilder from the same four inputs the authenticated client factories take:
 * storage, the Application, an Authenticator and a UserAgent. This factory passes on the module's
 * Builder as it is, so whatever a consumer sets on it acts on that object. Each get() resolves all
 * four providers and calls the module anew.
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

public final class OkHttpClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final Provider<AppStorage> storageProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<Authenticator> authenticatorProvider;

  /**
   * Holds the UserAgent provider despite its config name.
   */
  private final Provider<UserAgent> configProvider;

  public OkHttpClientBuilderFactory(Provider<AppStorage> storageProvider,
      Provider<Application> applicationProvider, Provider<Authenticator> authenticatorProvider,
      Provider<UserAgent> configProvider) {
    this.storageProvider = storageProvider;
    this.applicationProvider = applicationProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.configProvider = configProvider;
  }

  @Override
  public OkHttpClient.Builder get() {
    // Providers run in parameter order, storage first and config last.
    return provideOkHttpClientBuilder(storageProvider.get(), applicationProvider.get(), authenticatorProvider.get(), configProvider.get());
  }

  public static OkHttpClientBuilderFactory create(Provider<AppStorage> storageProvider,
      Provider<Application> applicationProvider, Provider<Authenticator> authenticatorProvider,
      Provider<UserAgent> configProvider) {
    return new OkHttpClientBuilderFactory(storageProvider, applicationProvider, authenticatorProvider, configProvider);
  }

  public static OkHttpClient.Builder provideOkHttpClientBuilder(AppStorage storage,
      Application application, Authenticator authenticator, UserAgent config) {
    OkHttpClient.Builder builder = ApplicationModule.Companion.provideOkHttpClientBuilder(storage, application, authenticator, config);
    // If the module returns null, the call fails here with a NullPointerException and this
    // message.
    Preconditions.checkNotNull(builder, "Cannot return null from a non-@Nullable @Provides method");
    return builder;
  }
}
