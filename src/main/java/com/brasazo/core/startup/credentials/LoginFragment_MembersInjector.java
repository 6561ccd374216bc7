/*
 * Places a CredentialsRepo and a SentryScrubbedData into a LoginFragment, each through its own
 * static setter that simply overwrites the matching field.
 */
package com.brasazo.core.startup.credentials;

import com.brasazo.core.data.repos.credentials.CredentialsRepo;
import com.brasazo.core.reporting.SentryScrubbedData;

public final class LoginFragment_MembersInjector {
  public static void injectCredentialsRepo(LoginFragment instance,
      CredentialsRepo credentialsRepo) {
    instance.credentialsRepo = credentialsRepo;
  }
  public static void injectSentryScrubbedData(LoginFragment instance,
      SentryScrubbedData sentryScrubbedData) {
    instance.sentryScrubbedData = sentryScrubbedData;
  }
}
