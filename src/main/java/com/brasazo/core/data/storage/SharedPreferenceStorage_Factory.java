/*
 * Dagger factory that builds a SharedPreferenceStorage from an Application and an AppConfigModule.
 * The constructor and create() only store the two providers. get() pulls one value from each
 * provider on every call and passes both to newInstance, so each get() constructs a new
 * SharedPreferenceStorage rather than reusing one.
 */
package com.brasazo.core.data.storage;

import android.app.Application;

import javax.inject.Provider;

import unnamed.AppConfigModule;
import dagger.internal.Factory;

public final class SharedPreferenceStorage_Factory implements Factory<SharedPreferenceStorage> {
    private final Provider<Application> applicationProvider;

    private final Provider<AppConfigModule> preferencesProvider;

    public SharedPreferenceStorage_Factory(Provider<Application> applicationProvider, Provider<AppConfigModule> preferencesProvider) {
        this.applicationProvider = applicationProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static SharedPreferenceStorage_Factory create(Provider<Application> applicationProvider, Provider<AppConfigModule> preferencesProvider) {
        return new SharedPreferenceStorage_Factory(applicationProvider, preferencesProvider);
    }

    public static SharedPreferenceStorage newInstance(Application application, AppConfigModule appConfigModule) {
        return new SharedPreferenceStorage(application, appConfigModule);
    }

    @Override
    public SharedPreferenceStorage get() {
        // The application provider is read before the preferences provider, matching the
        // constructor's parameter order.
        return newInstance(this.applicationProvider.get(), this.preferencesProvider.get());
    }
}
