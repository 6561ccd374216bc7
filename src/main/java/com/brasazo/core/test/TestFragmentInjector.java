/*
 * Fills two fields of a TestFragment, its dashboard repository and its app storage. Each static
 * setter writes one field, so they may be called in either order.
 */
package com.brasazo.core.test;

import com.brasazo.core.data.repos.dashboard.DashboardRepoV3;
import com.brasazo.core.data.storage.AppStorage;

public final class TestFragmentInjector {
    public static void injectDashboardRepo(TestFragment testFragment, DashboardRepoV3 dashboardRepoV3) {
        testFragment.dashboardRepo = dashboardRepoV3;
    }

    public static void injectPrefs(TestFragment testFragment, AppStorage appStorage) {
        testFragment.prefs = appStorage;
    }
}
