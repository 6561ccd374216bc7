/*
 * Dagger factory for AssetLoader that holds three providers and, on each get(), resolves the
 * cache, the asset repo and the Application and passes them to the AssetLoader constructor, giving
 * a fresh instance per call.
 */
package com.brasazo.core.data.repos;

import android.app.Application;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.files.AssetCache;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AssetLoaderFactory implements Factory<AssetLoader> {
  private final Provider<AssetCache> filesRepoProvider;
  private final Provider<AssetRepo> assetsProvider;
  private final Provider<Application> applicationProvider;

  public AssetLoaderFactory(Provider<AssetCache> filesRepoProvider, Provider<AssetRepo> assetsProvider, Provider<Application> applicationProvider) {
    this.filesRepoProvider = filesRepoProvider;
    this.assetsProvider = assetsProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AssetLoader get() {
    // Providers are resolved in the same order as the parameters of newInstance, which match the
    // constructor's.
    return newInstance(filesRepoProvider.get(), assetsProvider.get(), applicationProvider.get());
  }

  public static AssetLoaderFactory create(Provider<AssetCache> filesRepoProvider, Provider<AssetRepo> assetsProvider, Provider<Application> applicationProvider) {
    return new AssetLoaderFactory(filesRepoProvider, assetsProvider, applicationProvider);
  }

  /**
   * Static entry point for building an AssetLoader from already resolved instances, without any
   * providers.
   */
  public static AssetLoader newInstance(AssetCache filesRepo, AssetRepo assets, Application application) {
    return new AssetLoader(filesRepo, assets, application);
  }
}
