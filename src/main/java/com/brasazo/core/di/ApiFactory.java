/*
 * Builds the AssetApi from a Retrofit instance. get() takes a Retrofit from its provider on each
 * call and passes it to provideApi. provideApi calls
 * ApplicationModule.Companion.provideAssetUploadApi and throws instead of returning null. create()
 * is the static entry that wraps the provider.
 */
package com.brasazo.core.di;

import com.brasazo.core.api.AssetApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiFactory implements Factory<AssetApi> {
    private final Provider<Retrofit> retrofitProvider;

    public ApiFactory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    public static ApiFactory create(Provider<Retrofit> retrofitProvider) {
        return new ApiFactory(retrofitProvider);
    }

    public static AssetApi provideApi(Retrofit retrofit) {
        AssetApi api = ApplicationModule.Companion.provideAssetUploadApi(retrofit);
        Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
        return api;
    }

    @Override
    public AssetApi get() {
        return provideApi(this.retrofitProvider.get());
    }
}
