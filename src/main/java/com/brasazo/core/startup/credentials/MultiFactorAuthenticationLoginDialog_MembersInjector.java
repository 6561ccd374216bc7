/*
 * Single static setter that writes a CredentialsRepo into the credentialsRepo field of a
 * MultiFactorAuthenticationLoginDialog.
 */
package com.brasazo.core.startup.credentials;

import com.brasazo.core.data.repos.credentials.CredentialsRepo;

public final class MultiFactorAuthenticationLoginDialog_MembersInjector {
  public static void injectCredentialsRepo(MultiFactorAuthenticationLoginDialog instance,
      CredentialsRepo credentialsRepo) {
    instance.credentialsRepo = credentialsRepo;
  }
}
