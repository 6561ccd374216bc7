/*
 * Builds DashboardItemFactory objects from a single ContextualActionFactory provider. get resolves
 * the provider and passes its value to newInstance, which calls the DashboardItemFactory
 * constructor.
 */
package com.brasazo.core.dashboard;

import javax.inject.Provider;

import dagger.internal.Factory;

import com.brasazo.core.dashboard.actions.ContextualActionFactory;

public final class DashboardItemFactoryProvider implements Factory<DashboardItemFactory> {
  private final Provider<ContextualActionFactory> actionFactoryProvider;

  public DashboardItemFactoryProvider(Provider<ContextualActionFactory> actionFactoryProvider) {
    this.actionFactoryProvider = actionFactoryProvider;
  }

  /**
   * Queries the provider again on every call, so whether the action factory is shared depends on
   * that provider.
   */
  @Override
  public DashboardItemFactory get() {
    return newInstance(actionFactoryProvider.get());
  }

  /**
   * Returns a new wrapper without calling the provider.
   */
  public static DashboardItemFactoryProvider create(
      Provider<ContextualActionFactory> actionFactoryProvider) {
    return new DashboardItemFactoryProvider(actionFactoryProvider);
  }

  public static DashboardItemFactory newInstance(ContextualActionFactory actionFactory) {
    return new DashboardItemFactory(actionFactory);
  }
}
