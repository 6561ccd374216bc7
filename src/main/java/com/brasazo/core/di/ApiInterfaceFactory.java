/*
 * Turns a Retrofit from its one provider into an ApiService by delegating to the module's
 * provideMavenApi and rejecting a null result.
 */
package com.brasazo.core.di;

import com.brasazo.core.api.ApiService;

import javax.inject.Provider;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiInterfaceFactory implements Factory<ApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public ApiInterfaceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    // The Retrofit is requested anew on each get(), and this class caches nothing.
    return provideApi(retrofitProvider.get());
  }

  public static ApiInterfaceFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiInterfaceFactory(retrofitProvider);
  }

  public static ApiService provideApi(Retrofit retrofit) {
    ApiService api = ApplicationModule.Companion.provideMavenApi(retrofit);
    // A null ApiService ends here in a NullPointerException carrying this message.
    Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
    return api;
  }
}
