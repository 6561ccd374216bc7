/*
 * Provides a ReactViewManager built from the Application by the module's provideReactViewManager,
 * exposed here under the method name provideParentingReact. The factory keeps only the Application
 * provider and resolves it on each get().
 */
package com.brasazo.core.di;

import android.app.Application;

import com.brasazo.android.parenting.react.ReactViewManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ParentingReactFactory implements Factory<ReactViewManager> {
  private final Provider<Application> applicationProvider;

  public ParentingReactFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ReactViewManager get() {
    return provideParentingReact(applicationProvider.get());
  }

  public static ParentingReactFactory create(Provider<Application> applicationProvider) {
    return new ParentingReactFactory(applicationProvider);
  }

  public static ReactViewManager provideParentingReact(Application application) {
    ReactViewManager manager = ApplicationModule.Companion.provideReactViewManager(application);
    // A null manager from the module triggers a NullPointerException with this message instead of
    // reaching injection sites.
    Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
    return manager;
  }
}
