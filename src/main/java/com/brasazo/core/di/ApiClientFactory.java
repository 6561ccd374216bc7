/*
 * Supplies an ImageUploadApi to the dependency graph by resolving a Gson, an OkHttpClient and an
 * AppStorage from its three providers and passing them to the module's
 * provideAssetUploadApiFromPrefs. get() pulls fresh values from the providers on each call and
 * keeps no result, so any sharing of instances comes from the providers or the module.
 */
package com.brasazo.core.di;

import com.google.gson.Gson;
import com.brasazo.core.api.ImageUploadApi;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiClientFactory implements Factory<ImageUploadApi> {
  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppStorage> storageProvider;

  public ApiClientFactory(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AppStorage> storageProvider) {
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public ImageUploadApi get() {
    // Arguments are evaluated left to right, so gson is resolved first and storage last, all
    // before the module method runs.
    return provideApiClient(gsonProvider.get(), okHttpClientProvider.get(), storageProvider.get());
  }

  public static ApiClientFactory create(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AppStorage> storageProvider) {
    return new ApiClientFactory(gsonProvider, okHttpClientProvider, storageProvider);
  }

  public static ImageUploadApi provideApiClient(Gson gson, OkHttpClient okHttpClient,
      AppStorage storage) {
    ImageUploadApi api = ApplicationModule.Companion.provideAssetUploadApiFromPrefs(gson, okHttpClient, storage);
    // Throws NullPointerException with this message if the module returns null.
    Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
    return api;
  }
}
