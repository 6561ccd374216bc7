/*
 * Produces UserRulesImpl instances for Dagger. The constructor saves the application, storage and
 * feature repository providers, and they are only called in get(). get() feeds their values in
 * that order to newInstance, the one place that invokes the UserRulesImpl constructor.
 */
package com.brasazo.core.data.repos.rules;

import android.app.Application;

import com.brasazo.core.android.data.repos.features.FeatureRepository;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RulesRepoFactory implements Factory<UserRulesImpl> {
  private final Provider<Application> application;

  private final Provider<AppStorage> storage;

  private final Provider<FeatureRepository> features;

  public RulesRepoFactory(Provider<Application> application, Provider<AppStorage> storage,
      Provider<FeatureRepository> features) {
    this.application = application;
    this.storage = storage;
    this.features = features;
  }

  public static RulesRepoFactory create(Provider<Application> application,
      Provider<AppStorage> storage, Provider<FeatureRepository> features) {
    return new RulesRepoFactory(application, storage, features);
  }

  /**
   * Takes already resolved objects, so callers outside the provider graph can build a
   * UserRulesImpl without wrapping each one in a Provider.
   */
  public static UserRulesImpl newInstance(Application application, AppStorage storage,
      FeatureRepository features) {
    return new UserRulesImpl(application, storage, features);
  }

  @Override
  public UserRulesImpl get() {
    return newInstance(application.get(), storage.get(), features.get());
  }
}
