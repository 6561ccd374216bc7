/*
 * Sets six dependencies of a MyProgramsFragment, each through its own static method that assigns
 * one field: asset, practitioner, transitions and user repositories, business rules and app
 * storage. The methods share no state and do not depend on each other. Callers may run them in any
 * order, and calling one again replaces that field's value.
 */
package com.brasazo.core.transitions;

import unnamed.BusinessRules;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.transitions.TransitionsRepo;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.storage.AppStorage;

public final class MyProgramsFragmentInjector {
    public static void injectAssetRepo(MyProgramsFragment myProgramsFragment, AssetRepo assetRepo) {
        myProgramsFragment.assetRepo = assetRepo;
    }

    public static void injectBusinessRules(MyProgramsFragment myProgramsFragment, BusinessRules businessRules) {
        myProgramsFragment.businessRules = businessRules;
    }

    public static void injectPractitionerRepo(MyProgramsFragment myProgramsFragment, PractitionerRepo practitionerRepo) {
        myProgramsFragment.practitionerRepo = practitionerRepo;
    }

    /**
     * AppStorage lands in the field named preferences, so the storage type and the field name
     * differ here.
     */
    public static void injectPreferences(MyProgramsFragment myProgramsFragment, AppStorage appStorage) {
        myProgramsFragment.preferences = appStorage;
    }

    public static void injectTransitionsRepo(MyProgramsFragment myProgramsFragment, TransitionsRepo transitionsRepo) {
        myProgramsFragment.transitionsRepo = transitionsRepo;
    }

    public static void injectUserRepo(MyProgramsFragment myProgramsFragment, UserRepo userRepo) {
        myProgramsFragment.userRepo = userRepo;
    }
}
