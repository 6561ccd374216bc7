/*
 * Hands a UserRepo to a MultiFactorAuthenticationStateFragment by writing it straight into the
 * fragment's userRepo field.
 */
package com.brasazo.core.ui.account.mfa;

import com.brasazo.core.data.repos.user.UserRepo;

public final class MultiFactorAuthenticationStateFragmentInjector {
    public static void injectUserRepo(MultiFactorAuthenticationStateFragment multiFactorAuthenticationStateFragment, UserRepo userRepo) {
        multiFactorAuthenticationStateFragment.userRepo = userRepo;
    }
}
