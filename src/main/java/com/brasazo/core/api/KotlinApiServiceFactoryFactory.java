/*
 * Supplies a KotlinApiServiceFactory. get() resolves the Application, the AppStorage and two
 * OkHttpClient instances and passes them to newInstance, which calls the constructor directly. The
 * constructor and create() only keep the providers, so resolution waits until get().
 */
package com.brasazo.core.api;

import android.app.Application;

import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;

public final class KotlinApiServiceFactoryFactory implements Factory<KotlinApiServiceFactory> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppStorage> storageProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * This has the same type as okHttpClientProvider, so the compiler can't catch the two being
   * swapped. Every constructor and method here keeps the general client before the upload client.
   */
  private final Provider<OkHttpClient> uploadOkHttpClientProvider;

  public KotlinApiServiceFactoryFactory(Provider<Application> applicationProvider,
      Provider<AppStorage> storageProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<OkHttpClient> uploadOkHttpClientProvider) {
    this.applicationProvider = applicationProvider;
    this.storageProvider = storageProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.uploadOkHttpClientProvider = uploadOkHttpClientProvider;
  }

  @Override
  public KotlinApiServiceFactory get() {
    return newInstance(applicationProvider.get(), storageProvider.get(), okHttpClientProvider.get(), uploadOkHttpClientProvider.get());
  }

  public static KotlinApiServiceFactoryFactory create(Provider<Application> applicationProvider,
      Provider<AppStorage> storageProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<OkHttpClient> uploadOkHttpClientProvider) {
    return new KotlinApiServiceFactoryFactory(applicationProvider, storageProvider, okHttpClientProvider, uploadOkHttpClientProvider);
  }

  /**
   * Each call creates a new KotlinApiServiceFactory; no null check is needed after a constructor.
   */
  public static KotlinApiServiceFactory newInstance(Application application, AppStorage storage,
      OkHttpClient okHttpClient, OkHttpClient uploadOkHttpClient) {
    return new KotlinApiServiceFactory(application, storage, okHttpClient, uploadOkHttpClient);
  }
}
