/*
 * Writes a UserRepo into the userRepo field of a TermsOfUseAndPrivacyPolicyFragment.
 */
package com.brasazo.core.startup.fragments;

import com.brasazo.core.data.repos.user.UserRepo;

public final class TermsOfUseAndPrivacyPolicyFragment_MembersInjector {
  public static void injectUserRepo(TermsOfUseAndPrivacyPolicyFragment instance,
      UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
}
