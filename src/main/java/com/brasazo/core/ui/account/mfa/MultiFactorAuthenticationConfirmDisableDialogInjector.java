/*
 * Sets the userRepo field of a MultiFactorAuthenticationConfirmDisableDialog to the given
 * UserRepo, with no check for null or for an existing value.
 */
package com.brasazo.core.ui.account.mfa;

import com.brasazo.core.data.repos.user.UserRepo;

public final class MultiFactorAuthenticationConfirmDisableDialogInjector {
    public static void injectUserRepo(
            MultiFactorAuthenticationConfirmDisableDialog multiFactorAuthenticationConfirmDisableDialog, UserRepo userRepo) {
        multiFactorAuthenticationConfirmDisableDialog.userRepo = userRepo;
    }
}
