/*
 * Supplies the FeatureRepository. get() resolves the Application and passes it to
 * provideFeaturesRepository, which calls the module's provideFeatureRepo and throws a
 * NullPointerException if that returns null. The Application is looked up again on every get(),
 * not when the factory is created.
 */
package com.brasazo.core.android.di;

import android.app.Application;

import com.brasazo.core.android.data.repos.features.FeatureRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeaturesRepositoryFactory implements Factory<FeatureRepository> {
  private final Provider<Application> applicationProvider;

  public FeaturesRepositoryFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FeatureRepository get() {
    return provideFeaturesRepository(applicationProvider.get());
  }

  public static FeaturesRepositoryFactory create(Provider<Application> applicationProvider) {
    return new FeaturesRepositoryFactory(applicationProvider);
  }

  /**
   * Usable without a factory when the Application is already at hand.
   */
  public static FeatureRepository provideFeaturesRepository(Application application) {
    FeatureRepository featureRepository = CoreAndroidModule.Companion.provideFeatureRepo(application);
    // the module method must not return null
    Preconditions.checkNotNull(featureRepository, "Cannot return null from a non-@Nullable @Provides method");
    return featureRepository;
  }
}
