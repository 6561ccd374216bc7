/*
 * Produces a LinkMapper from the Application by calling the module's provideNavigationLinkMapper.
 * The class is named for navigation and the static method is named provideNavigator.
 */
package com.brasazo.core.di;

import android.app.Application;

import com.brasazo.core.navigation.LinkMapper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NavigationFactory implements Factory<LinkMapper> {
  private final Provider<Application> applicationProvider;

  public NavigationFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LinkMapper get() {
    // The Application is requested from its provider on each call, then passed to the static
    // method.
    return provideNavigator(applicationProvider.get());
  }

  public static NavigationFactory create(Provider<Application> applicationProvider) {
    return new NavigationFactory(applicationProvider);
  }

  public static LinkMapper provideNavigator(Application application) {
    LinkMapper mapper = ApplicationModule.Companion.provideNavigationLinkMapper(application);
    // A null mapper is turned into a NullPointerException here.
    Preconditions.checkNotNull(mapper, "Cannot return null from a non-@Nullable @Provides method");
    return mapper;
  }
}
