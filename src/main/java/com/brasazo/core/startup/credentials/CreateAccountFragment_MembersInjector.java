/*
 * One static setter that stores a CredentialsRepo into a CreateAccountFragment's credentialsRepo
 * field.
 */
package com.brasazo.core.startup.credentials;

import com.brasazo.core.data.repos.credentials.CredentialsRepo;

public final class CreateAccountFragment_MembersInjector {
  public static void injectCredentialsRepo(CreateAccountFragment instance,
      CredentialsRepo credentialsRepo) {
    instance.credentialsRepo = credentialsRepo;
  }
}
