/*
 * Gives a TransitionV3SplashFragment its action-spec handler, asset repository and dashboard
 * repository by assigning each to its own field. Each setter touches only that field, so calling
 * one leaves the others unset until their setters run.
 */
package com.brasazo.core.transitions;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.dashboard.actions.ActionSpecHandler;
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3;

public final class TransitionV3SplashFragmentInjector {
    public static void injectActionSpecHandler(TransitionV3SplashFragment transitionV3SplashFragment, ActionSpecHandler actionSpecHandler) {
        transitionV3SplashFragment.actionSpecHandler = actionSpecHandler;
    }

    public static void injectAssetRepo(TransitionV3SplashFragment transitionV3SplashFragment, AssetRepo assetRepo) {
        transitionV3SplashFragment.assetRepo = assetRepo;
    }

    public static void injectDashboardRepo(TransitionV3SplashFragment transitionV3SplashFragment, DashboardRepoV3 dashboardRepoV3) {
        transitionV3SplashFragment.dashboardRepo = dashboardRepoV3;
    }
}
