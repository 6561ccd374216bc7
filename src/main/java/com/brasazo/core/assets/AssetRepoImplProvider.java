/*
 * Builds AssetRepoImpl objects from providers of the Application, a Picasso instance and
 * AppStorage. The constructor keeps the providers, and get resolves all three and passes them to
 * newInstance. newInstance calls the AssetRepoImpl constructor and can also be used on its own
 * with ready values.
 */
package com.brasazo.core.assets;

import android.app.Application;

import com.brasazo.core.data.storage.AppStorage;
import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AssetRepoImplProvider implements Factory<AssetRepoImpl> {
  private final Provider<Application> applicationProvider;

  private final Provider<Picasso> picassoProvider;

  /**
   * Supplies the AppStorage passed to AssetRepoImpl as its third argument.
   */
  private final Provider<AppStorage> storageRepoProvider;

  public AssetRepoImplProvider(Provider<Application> applicationProvider,
      Provider<Picasso> picassoProvider, Provider<AppStorage> storageRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.picassoProvider = picassoProvider;
    this.storageRepoProvider = storageRepoProvider;
  }

  /**
   * Resolves the providers on every call in the order application, Picasso, storage. A failure in
   * any of them stops construction.
   */
  @Override
  public AssetRepoImpl get() {
    return newInstance(applicationProvider.get(), picassoProvider.get(), storageRepoProvider.get());
  }

  /**
   * Wraps the providers without calling them.
   */
  public static AssetRepoImplProvider create(Provider<Application> applicationProvider,
      Provider<Picasso> picassoProvider, Provider<AppStorage> storageRepoProvider) {
    return new AssetRepoImplProvider(applicationProvider, picassoProvider, storageRepoProvider);
  }

  public static AssetRepoImpl newInstance(Application application, Picasso picasso,
      AppStorage storageRepo) {
    return new AssetRepoImpl(application, picasso, storageRepo);
  }
}
