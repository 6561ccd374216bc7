/*
 * Provides a MultiFactorAuthenticationConfirmCodeFragment with its UserRepo by assigning the
 * fragment's userRepo field directly, replacing any prior value.
 */
package com.brasazo.core.ui.account.mfa;

import com.brasazo.core.data.repos.user.UserRepo;

public final class MultiFactorAuthenticationConfirmCodeFragmentInjector {
    public static void injectUserRepo(MultiFactorAuthenticationConfirmCodeFragment multiFactorAuthenticationConfirmCodeFragment,
            UserRepo userRepo) {
        multiFactorAuthenticationConfirmCodeFragment.userRepo = userRepo;
    }
}
