/*
 * Static setters assign the business rules and the dashboard, transitions and user repositories to
 * a MainFragment's package-visible fields. Each setter touches only its own field and checks
 * nothing, so they may be called in any order and a null argument is stored as given.
 */
package com.brasazo.core;

import unnamed.BusinessRules;

import com.brasazo.core.data.repos.dashboard.DashboardRepoV3;
import com.brasazo.core.data.repos.transitions.TransitionsRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class MainFragmentInjector {
    public static void setBusinessRules(MainFragment instance, BusinessRules businessRules) {
        instance.businessRules = businessRules;
    }

    public static void setDashboardRepo(MainFragment instance, DashboardRepoV3 dashboardRepo) {
        instance.dashboardRepo = dashboardRepo;
    }

    public static void setTransitionsRepo(MainFragment instance, TransitionsRepo transitionsRepo) {
        instance.transitionsRepo = transitionsRepo;
    }

    public static void setUserRepo(MainFragment instance, UserRepo userRepo) {
        instance.userRepo = userRepo;
    }
}
