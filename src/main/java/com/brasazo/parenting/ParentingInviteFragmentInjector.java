/*
 * Sets the userRepo field of a ParentingInviteFragment to the given UserRepo, unchecked.
 */
package com.brasazo.parenting;

import com.brasazo.core.data.repos.user.UserRepo;

public final class ParentingInviteFragmentInjector {
  public static void injectUserRepo(ParentingInviteFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
}
