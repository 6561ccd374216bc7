/*
 * Stores a CredentialsRepo into a ChangePasswordActivity, where the field receiving it is named
 * passwordRepo.
 */
package com.brasazo.core.startup.credentials.change;

import com.brasazo.core.data.repos.credentials.CredentialsRepo;

public final class ChangePasswordActivity_MembersInjector {
  public static void injectPasswordRepo(ChangePasswordActivity instance,
      CredentialsRepo passwordRepo) {
    instance.passwordRepo = passwordRepo;
  }
}
