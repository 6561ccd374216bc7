/*
 * Stores a CredentialsRepo on an OnboardingFragment by writing its credentialsRepo field directly,
 * replacing any earlier value without checks.
 */
package com.brasazo.core.startup.onboarding;

import com.brasazo.core.data.repos.credentials.CredentialsRepo;

public final class OnboardingFragmentInjector {
    public static void injectCredentialsRepo(OnboardingFragment onboardingFragment, CredentialsRepo credentialsRepo) {
        onboardingFragment.credentialsRepo = credentialsRepo;
    }
}
