/*
 * Builds FeaturesViewModel objects for Dagger from two providers, one for the Application and one
 * for the FeatureRepository. create only wraps the providers. Each get call reads both providers
 * again and hands the results to newInstance, which calls the constructor.
 */
package com.brasazo.core.ui.settings;

import android.app.Application;

import javax.inject.Provider;

import com.brasazo.core.android.data.repos.features.FeatureRepository;

import dagger.internal.Factory;

public final class FeaturesViewModelFactory implements Factory<FeaturesViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<FeatureRepository> featuresRepoProvider;

  public FeaturesViewModelFactory(Provider<Application> applicationProvider,
      Provider<FeatureRepository> featuresRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.featuresRepoProvider = featuresRepoProvider;
  }

  public static FeaturesViewModelFactory create(Provider<Application> applicationProvider,
      Provider<FeatureRepository> featuresRepoProvider) {
    return new FeaturesViewModelFactory(applicationProvider, featuresRepoProvider);
  }

  public static FeaturesViewModel newInstance(Application application,
      FeatureRepository featuresRepo) {
    return new FeaturesViewModel(application, featuresRepo);
  }

  /**
   * Both providers are read on every call, the application first, so each call returns a new view
   * model.
   */
  @Override
  public FeaturesViewModel get() {
    return newInstance(applicationProvider.get(), featuresRepoProvider.get());
  }
}
