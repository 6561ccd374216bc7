/*
 * Writes a UserRepo into the userRepo field of a BaseHealthProfileFragment, replacing any earlier
 * value.
 */
package com.brasazo.core.ui.health;

import com.brasazo.core.data.repos.user.UserRepo;

public final class BaseHealthProfileFragmentInjector {
    public static void injectUserRepo(BaseHealthProfileFragment baseHealthProfileFragment, UserRepo userRepo) {
        baseHealthProfileFragment.userRepo = userRepo;
    }
}
