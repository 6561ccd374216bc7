/*
 * Wires the network client, storage and converter into a MetadataService. The three providers are
 * read in declaration order on every get(), and the results pass straight to the static method,
 * which adds only the null check. No state beyond the provider references is kept, so repeated
 * get() calls each invoke the module again.
 */
package com.brasazo.core.di;

import com.brasazo.core.api.decoders.ApiConverterK;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import unnamed.MetadataService;
import dagger.internal.Preconditions;

/**
 * Supplies a MetadataService through the module's provideDataService. It is built from an
 * OkHttpClient, AppStorage and an ApiConverterK.
 */
public final class MetadataServiceFactory implements Factory<MetadataService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppStorage> storageProvider;

  /**
   * Supplies the ApiConverterK that the module receives as its last argument.
   */
  private final Provider<ApiConverterK> apiConverterProvider;

  public MetadataServiceFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<AppStorage> storageProvider, Provider<ApiConverterK> apiConverterProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.storageProvider = storageProvider;
    this.apiConverterProvider = apiConverterProvider;
  }

  @Override
  public MetadataService get() {
    // Resolution order is client, storage, converter; if one provider throws, the later ones are
    // not consulted and no service is built.
    return provideDataService(okHttpClientProvider.get(), storageProvider.get(), apiConverterProvider.get());
  }

  public static MetadataServiceFactory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<AppStorage> storageProvider, Provider<ApiConverterK> apiConverterProvider) {
    return new MetadataServiceFactory(okHttpClientProvider, storageProvider, apiConverterProvider);
  }

  /**
   * Callers already holding the three values can call this directly and bypass the providers.
   */
  public static MetadataService provideDataService(OkHttpClient okHttpClient, AppStorage storage,
      ApiConverterK apiConverter) {
    MetadataService service = ApplicationModule.Companion.provideDataService(okHttpClient, storage, apiConverter);
    // A null from provideDataService is rejected here with this message rather than handed to
    // callers.
    Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
