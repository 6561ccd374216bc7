/*
 * Dagger factory for PhoneNumberFormatterLibImpl: get() pulls the Application from the stored
 * provider and hands it to newInstance, so every call constructs a new formatter.
 */
package com.brasazo.core.data.model.phonenumber;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PhoneNumberFormatterLibFactory implements Factory<PhoneNumberFormatterLibImpl> {
  private final Provider<Application> applicationProvider;

  public PhoneNumberFormatterLibFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PhoneNumberFormatterLibImpl get() {
    return newInstance(applicationProvider.get());
  }

  /**
   * create only stores the provider; no Application is resolved until get() runs.
   */
  public static PhoneNumberFormatterLibFactory create(Provider<Application> applicationProvider) {
    return new PhoneNumberFormatterLibFactory(applicationProvider);
  }

  public static PhoneNumberFormatterLibImpl newInstance(Application application) {
    return new PhoneNumberFormatterLibImpl(application);
  }
}
