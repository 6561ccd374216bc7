/*
 * Puts the practitioner repo, user repo and feature repository into the results fragment's
 * lateinit fields. A field left unset throws when the fragment reads it, and each setter touches
 * only its own field.
 */
package com.brasazo.booking.filter;

import com.brasazo.core.android.data.repos.features.FeatureRepository;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class DayFilterResultsFragmentInjector {
    public static void injectPractitionerRepo(DayFilterResultsFragment instance, PractitionerRepo practitionerRepo) {
        instance.practitionerRepo = practitionerRepo;
    }

    public static void injectUserRepo(DayFilterResultsFragment instance, UserRepo userRepo) {
        instance.userRepo = userRepo;
    }

    public static void injectFeaturesRepo(DayFilterResultsFragment instance, FeatureRepository featuresRepo) {
        instance.featuresRepo = featuresRepo;
    }
}
