/*
 * Builds AssetCacheImpl objects from an Application and an OkHttpClient, either through get(),
 * which pulls both from stored providers, or through the static newInstance when the caller
 * already holds the values.
 */
package com.brasazo.core.data.repos.files;

import android.app.Application;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;

public final class AssetCacheFactory implements Factory<AssetCacheImpl> {
    private final Provider<Application> application;
    private final Provider<OkHttpClient> okHttpClient;

    @Override
    public AssetCacheImpl get() {
        // Each call constructs a fresh AssetCacheImpl, and the application provider is queried
        // before the OkHttpClient one.
        return newInstance(application.get(), okHttpClient.get());
    }

    public static AssetCacheFactory create(Provider<Application> application, Provider<OkHttpClient> okHttpClient) {
        return new AssetCacheFactory(application, okHttpClient);
    }

    public static AssetCacheImpl newInstance(Application application, OkHttpClient okHttpClient) {
        return new AssetCacheImpl(application, okHttpClient);
    }

    public AssetCacheFactory(Provider<Application> application, Provider<OkHttpClient> okHttpClient) {
        this.application = application;
        this.okHttpClient = okHttpClient;
    }
}
