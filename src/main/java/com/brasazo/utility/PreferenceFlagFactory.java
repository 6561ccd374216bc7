/*
 * Builds PreferenceFlag objects on demand. create wraps a Provider of AppStorage, and each get
 * call asks that provider for storage and passes it to newInstance, which calls the PreferenceFlag
 * constructor.
 */
package com.brasazo.utility;

import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Provides PreferenceFlag objects, each built on top of AppStorage.
 */
public final class PreferenceFlagFactory implements Factory<PreferenceFlag> {

    private final Provider<AppStorage> storageProvider;

    public PreferenceFlagFactory(Provider<AppStorage> storageProvider) {
        this.storageProvider = storageProvider;
    }

    public static PreferenceFlagFactory create(Provider<AppStorage> storageProvider) {
        return new PreferenceFlagFactory(storageProvider);
    }

    /**
     * Callers that already hold an AppStorage can use this without going through a provider.
     */
    public static PreferenceFlag newInstance(AppStorage storage) {
        return new PreferenceFlag(storage);
    }

    @Override
    public PreferenceFlag get() {
        return newInstance(storageProvider.get());
    }

}
