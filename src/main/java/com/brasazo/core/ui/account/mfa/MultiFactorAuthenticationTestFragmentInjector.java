/*
 * Assigns the supplied UserRepo to the userRepo field of a MultiFactorAuthenticationTestFragment;
 * a later call replaces the earlier value.
 */
package com.brasazo.core.ui.account.mfa;

import com.brasazo.core.data.repos.user.UserRepo;

public final class MultiFactorAuthenticationTestFragmentInjector {
    public static void injectUserRepo(MultiFactorAuthenticationTestFragment multiFactorAuthenticationTestFragment, UserRepo userRepo) {
        multiFactorAuthenticationTestFragment.userRepo = userRepo;
    }
}
