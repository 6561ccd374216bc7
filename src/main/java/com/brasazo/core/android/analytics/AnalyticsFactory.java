/*
 * Dagger factory that produces TrackerFactory objects from a Context and an AppConfigModule, each
 * pulled from its own provider.
 */
package com.brasazo.core.android.analytics;

import android.content.Context;

import javax.inject.Provider;

import unnamed.AppConfigModule;
import dagger.internal.Factory;

public final class AnalyticsFactory implements Factory<TrackerFactory> {
    private final Provider<Context> contextProvider;
    private final Provider<AppConfigModule> dependencyProvider;

    public AnalyticsFactory(Provider<Context> contextProvider, Provider<AppConfigModule> dependencyProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static AnalyticsFactory create(Provider<Context> contextProvider, Provider<AppConfigModule> dependencyProvider) {
        return new AnalyticsFactory(contextProvider, dependencyProvider);
    }

    /**
     * Builds a TrackerFactory straight from values already in hand, skipping the providers; get()
     * delegates here.
     */
    public static TrackerFactory newInstance(Context context, AppConfigModule dependency) {
        return new TrackerFactory(context, dependency);
    }

    @Override
    public TrackerFactory get() {
        // Queries both providers on every call and builds a new TrackerFactory each time, since
        // nothing is cached here.
        return newInstance(this.contextProvider.get(), this.dependencyProvider.get());
    }
}
