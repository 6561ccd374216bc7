/*
 * Builds ActionSpecHandler objects from providers of a LinkMapper, a UserRepo and a
 * DashboardRepoV3. The constructor only stores the providers; get resolves all three and hands
 * them to newInstance, which calls the ActionSpecHandler constructor. create and newInstance offer
 * static paths to the wrapper and to the handler itself.
 */
package com.brasazo.core.dashboard.actions;

import javax.inject.Provider;

import dagger.internal.Factory;

import com.brasazo.core.data.repos.dashboard.DashboardRepoV3;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.navigation.LinkMapper;

public final class ActionSpecHandlerProvider implements Factory<ActionSpecHandler> {
  /**
   * Holds the LinkMapper provider, whose value becomes the first constructor argument.
   */
  private final Provider<LinkMapper> navigatorProvider;

  private final Provider<UserRepo> userRepoProvider;

  private final Provider<DashboardRepoV3> dashboardRepoProvider;

  public ActionSpecHandlerProvider(Provider<LinkMapper> navigatorProvider,
      Provider<UserRepo> userRepoProvider, Provider<DashboardRepoV3> dashboardRepoProvider) {
    this.navigatorProvider = navigatorProvider;
    this.userRepoProvider = userRepoProvider;
    this.dashboardRepoProvider = dashboardRepoProvider;
  }

  /**
   * Resolves the providers in the order LinkMapper, user repo, dashboard repo on each call. If one
   * throws, no handler is built.
   */
  @Override
  public ActionSpecHandler get() {
    return newInstance(navigatorProvider.get(), userRepoProvider.get(), dashboardRepoProvider.get());
  }

  public static ActionSpecHandlerProvider create(Provider<LinkMapper> navigatorProvider,
      Provider<UserRepo> userRepoProvider, Provider<DashboardRepoV3> dashboardRepoProvider) {
    return new ActionSpecHandlerProvider(navigatorProvider, userRepoProvider, dashboardRepoProvider);
  }

  /**
   * The arguments pass straight through, in the same order, to the ActionSpecHandler constructor.
   */
  public static ActionSpecHandler newInstance(LinkMapper navigator, UserRepo userRepo,
      DashboardRepoV3 dashboardRepo) {
    return new ActionSpecHandler(navigator, userRepo, dashboardRepo);
  }
}
