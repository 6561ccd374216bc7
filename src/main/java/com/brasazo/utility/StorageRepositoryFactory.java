package com.brasazo.utility;

import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Despite its name, this provides PreferenceFlag objects, each built on top of AppStorage.
 */
public final class StorageRepositoryFactory implements Factory<PreferenceFlag> {

    private final Provider<AppStorage> storageProvider;

    public StorageRepositoryFactory(Provider<AppStorage> storageProvider) {
        this.storageProvider = storageProvider;
    }

    public static StorageRepositoryFactory create(Provider<AppStorage> storageProvider) {
        return new StorageRepositoryFactory(storageProvider);
    }

    public static PreferenceFlag newInstance(AppStorage storage) {
        return new PreferenceFlag(storage);
    }

    @Override
    public PreferenceFlag get() {
        // Storage is fetched from the provider on every call, and each get() returns a new
        // PreferenceFlag.
        return newInstance(storageProvider.get());
    }

}
