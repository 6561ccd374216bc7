/*
 * Produces another OkHttpClient from the same four inputs as AuthOkHttpClientFactory but delegates
 * to the module's provideUploadOkHttpClient, so the two factories differ only in the module method
 * they call. Both yield OkHttpClient, so the binding chosen for an injection site decides which
 * client it receives.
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

public final class SecureOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<AppStorage> storageProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<Authenticator> authenticatorProvider;

  /**
   * Supplies the UserAgent, named config as in the other client factories.
   */
  private final Provider<UserAgent> configProvider;

  public SecureOkHttpClientFactory(Provider<AppStorage> storageProvider,
      Provider<Application> applicationProvider, Provider<Authenticator> authenticatorProvider,
      Provider<UserAgent> configProvider) {
    this.storageProvider = storageProvider;
    this.applicationProvider = applicationProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.configProvider = configProvider;
  }

  @Override
  public OkHttpClient get() {
    // All four providers are resolved on each call, in parameter order, before the module runs.
    return provideSecureOkHttpClient(storageProvider.get(), applicationProvider.get(), authenticatorProvider.get(), configProvider.get());
  }

  public static SecureOkHttpClientFactory create(Provider<AppStorage> storageProvider,
      Provider<Application> applicationProvider, Provider<Authenticator> authenticatorProvider,
      Provider<UserAgent> configProvider) {
    return new SecureOkHttpClientFactory(storageProvider, applicationProvider, authenticatorProvider, configProvider);
  }

  public static OkHttpClient provideSecureOkHttpClient(AppStorage storage, Application application,
      Authenticator authenticator, UserAgent config) {
    // The module method here is provideUploadOkHttpClient, even though this static method is named
    // provideSecureOkHttpClient.
    OkHttpClient client = ApplicationModule.Companion.provideUploadOkHttpClient(storage, application, authenticator, config);
    // A null client is rejected with a NullPointerException carrying this message.
    Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }
}
