/*
 * Stores an ApiServiceFactory into the serviceFactory field of a PasswordResetActivity with one
 * static setter.
 */
package com.brasazo.core.startup.credentials.reset;

import com.brasazo.core.api.ApiServiceFactory;

public final class PasswordResetActivity_MembersInjector {
  public static void injectServiceFactory(PasswordResetActivity instance,
      ApiServiceFactory serviceFactory) {
    instance.serviceFactory = serviceFactory;
  }
}
