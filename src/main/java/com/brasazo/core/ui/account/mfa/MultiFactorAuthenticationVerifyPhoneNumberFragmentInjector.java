/*
 * Stores a UserRepo in a MultiFactorAuthenticationVerifyPhoneNumberFragment's userRepo field
 * through one static setter that does a plain assignment and nothing else.
 */
package com.brasazo.core.ui.account.mfa;

import com.brasazo.core.data.repos.user.UserRepo;

public final class MultiFactorAuthenticationVerifyPhoneNumberFragmentInjector {
    public static void injectUserRepo(
            MultiFactorAuthenticationVerifyPhoneNumberFragment multiFactorAuthenticationVerifyPhoneNumberFragment, UserRepo userRepo) {
        multiFactorAuthenticationVerifyPhoneNumberFragment.userRepo = userRepo;
    }
}
