/*
 * Assembles a Retrofit from Gson, an OkHttpClient, AppStorage and the Application through the
 * module's provideRetrofit. ApiInterfaceFactory takes a Retrofit as its only input, so the client
 * and Gson chosen here shape what that factory builds from a Retrofit built this way.
 */
package com.brasazo.core.di;

import android.app.Application;

import com.google.gson.Gson;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RetrofitFactory implements Factory<Retrofit> {
  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppStorage> storageProvider;

  /**
   * The Application is passed to the module last, after storage.
   */
  private final Provider<Application> applicationProvider;

  public RetrofitFactory(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AppStorage> storageProvider,
      Provider<Application> applicationProvider) {
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.storageProvider = storageProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Retrofit get() {
    // Resolution order is gson, client, storage, application; a provider that throws stops the
    // rest.
    return provideRetrofit(gsonProvider.get(), okHttpClientProvider.get(), storageProvider.get(), applicationProvider.get());
  }

  public static RetrofitFactory create(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AppStorage> storageProvider,
      Provider<Application> applicationProvider) {
    return new RetrofitFactory(gsonProvider, okHttpClientProvider, storageProvider, applicationProvider);
  }

  public static Retrofit provideRetrofit(Gson gson, OkHttpClient okHttpClient, AppStorage storage,
      Application application) {
    Retrofit retrofit = ApplicationModule.Companion.provideRetrofit(gson, okHttpClient, storage, application);
    // The null check turns a null Retrofit into a NullPointerException with this message.
    Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }
}
