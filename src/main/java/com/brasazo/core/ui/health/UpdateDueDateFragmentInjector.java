/*
 * Sets an UpdateDueDateFragment's userRepo field to the given UserRepo through a direct
 * assignment.
 */
package com.brasazo.core.ui.health;

import com.brasazo.core.data.repos.user.UserRepo;

public final class UpdateDueDateFragmentInjector {
    public static void injectUserRepo(UpdateDueDateFragment updateDueDateFragment, UserRepo userRepo) {
        updateDueDateFragment.userRepo = userRepo;
    }
}
