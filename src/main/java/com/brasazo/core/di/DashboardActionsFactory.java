/*
 * Produces the dashboard's ContextualActionFactory from the Application, using
 * ApplicationModule.Companion.provideDashboardActions. get() fetches the Application from its
 * provider and routes through the static provideDashboardActions. Code outside the graph can also
 * call that static method with an Application directly. A null from the module is turned into a
 * NullPointerException.
 */
package com.brasazo.core.di;

import android.app.Application;

import com.brasazo.core.dashboard.actions.ContextualActionFactory;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DashboardActionsFactory implements Factory<ContextualActionFactory> {
    private final Provider<Application> applicationProvider;

    public DashboardActionsFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static DashboardActionsFactory create(Provider<Application> applicationProvider) {
        return new DashboardActionsFactory(applicationProvider);
    }

    public static ContextualActionFactory provideDashboardActions(Application application) {
        ContextualActionFactory actions = ApplicationModule.Companion.provideDashboardActions(application);
        Preconditions.checkNotNull(actions, "Cannot return null from a non-@Nullable @Provides method");
        return actions;
    }

    @Override
    public ContextualActionFactory get() {
        return provideDashboardActions(this.applicationProvider.get());
    }
}
