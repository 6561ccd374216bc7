/*
 * Supplies AssetUploadRepoImpl objects under Dagger's Factory contract. The constructor or create
 * stores five providers, and get() reads one value from each and hands them to newInstance, which
 * calls the AssetUploadRepoImpl constructor in the same parameter order. Callers that already hold
 * the values can use newInstance directly and skip the providers.
 */
package com.brasazo.core.data.repos.files;

import android.app.Application;

import com.brasazo.core.android.analytics.AnalyticsEventSource;
import com.brasazo.core.api.AssetApi;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;

public final class AssetUploadRepoFactory implements Factory<AssetUploadRepoImpl> {
    private final Provider<AssetApi> api;
    private final Provider<OkHttpClient> okHttpClient;
    private final Provider<AppStorage> assetStorage;
    private final Provider<Application> application;
    private final Provider<AnalyticsEventSource> analytics;

    @Override
    public AssetUploadRepoImpl get() {
        // Java evaluates arguments left to right, so the providers are consulted in field order,
        // and a provider that throws stops construction before the later ones run.
        return newInstance(api.get(), okHttpClient.get(), assetStorage.get(), application.get(), analytics.get());
    }

    public static AssetUploadRepoFactory create(Provider<AssetApi> api, Provider<OkHttpClient> okHttpClient, Provider<AppStorage> assetStorage, Provider<Application> application, Provider<AnalyticsEventSource> analytics) {
        return new AssetUploadRepoFactory(api, okHttpClient, assetStorage, application, analytics);
    }

    public static AssetUploadRepoImpl newInstance(AssetApi api, OkHttpClient okHttpClient, AppStorage assetStorage, Application application, AnalyticsEventSource analytics) {
        return new AssetUploadRepoImpl(api, okHttpClient, assetStorage, application, analytics);
    }

    /**
     * There are no null checks here, so a null provider only shows up as a NullPointerException
     * when get() calls it.
     */
    public AssetUploadRepoFactory(Provider<AssetApi> api, Provider<OkHttpClient> okHttpClient, Provider<AppStorage> assetStorage, Provider<Application> application, Provider<AnalyticsEventSource> analytics) {
        this.api = api;
        this.okHttpClient = okHttpClient;
        this.assetStorage = assetStorage;
        this.application = application;
        this.analytics = analytics;
    }
}
