/*
 * Supplies a Picasso configured by the module's providePicasso from an OkHttpClient and the
 * Application. Several factories in this package produce OkHttpClient, so the client that arrives
 * depends on how okHttpClientProvider is bound.
 */
package com.brasazo.core.di;

import android.app.Application;

import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PicassoFactory implements Factory<Picasso> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Application> applicationProvider;

  public PicassoFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Application> applicationProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Picasso get() {
    // Each call asks both providers again and calls the module again, so any reuse of the Picasso
    // has to come from the module or the binding.
    return providePicasso(okHttpClientProvider.get(), applicationProvider.get());
  }

  public static PicassoFactory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Application> applicationProvider) {
    return new PicassoFactory(okHttpClientProvider, applicationProvider);
  }

  public static Picasso providePicasso(OkHttpClient okHttpClient, Application application) {
    Picasso picasso = ApplicationModule.Companion.providePicasso(okHttpClient, application);
    Preconditions.checkNotNull(picasso, "Cannot return null from a non-@Nullable @Provides method");
    return picasso;
  }
}
