/*
 * Supplies a StateFlower of ReportingCallback, built by the module's provideCrashReporter from the
 * Application, a VendorInfoSource, a FeatureRepository, the scrubbed reporting data and a
 * CoroutineDispatcher. With five inputs it takes the most of these factories. get() resolves all
 * five providers on every call and passes them in the same order to the static method. The
 * dispatcher input is of the type that CoroutineDispatcherFactory supplies.
 */
package com.brasazo.core.di;

import android.app.Application;

import com.brasazo.core.android.data.repos.features.FeatureRepository;
import com.brasazo.core.android.utility.coroutines.StateFlower;
import com.brasazo.core.reporting.ReportingCallback;
import com.brasazo.core.reporting.SentryScrubbedData;
import com.brasazo.joint.model.metadata.VendorInfoSource;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StateFlowerFactory implements Factory<StateFlower<ReportingCallback>> {
  private final Provider<Application> applicationProvider;

  /**
   * Although named metadataProvider, it yields a VendorInfoSource, which the module receives as
   * its second argument.
   */
  private final Provider<VendorInfoSource> metadataProvider;

  private final Provider<FeatureRepository> featuresProvider;

  /**
   * Supplies the scrubbed reporting data that the module receives fourth.
   */
  private final Provider<SentryScrubbedData> scrubbedDataProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public StateFlowerFactory(Provider<Application> applicationProvider,
      Provider<VendorInfoSource> metadataProvider, Provider<FeatureRepository> featuresProvider,
      Provider<SentryScrubbedData> scrubbedDataProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.metadataProvider = metadataProvider;
    this.featuresProvider = featuresProvider;
    this.scrubbedDataProvider = scrubbedDataProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public StateFlower<ReportingCallback> get() {
    // Resolution order is application, metadata, features, scrubbed data, dispatcher; if one
    // fails, the rest are skipped and no StateFlower is produced.
    return provideStateFlower(applicationProvider.get(), metadataProvider.get(), featuresProvider.get(), scrubbedDataProvider.get(), dispatcherProvider.get());
  }

  public static StateFlowerFactory create(Provider<Application> applicationProvider,
      Provider<VendorInfoSource> metadataProvider, Provider<FeatureRepository> featuresProvider,
      Provider<SentryScrubbedData> scrubbedDataProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new StateFlowerFactory(applicationProvider, metadataProvider, featuresProvider, scrubbedDataProvider, dispatcherProvider);
  }

  public static StateFlower<ReportingCallback> provideStateFlower(Application application,
      VendorInfoSource metadata, FeatureRepository features, SentryScrubbedData scrubbedData,
      CoroutineDispatcher dispatcher) {
    // The factory and the static method are named for StateFlower while the module call is
    // provideCrashReporter; look for the latter when tracing how the value is built.
    StateFlower<ReportingCallback> flower = ApplicationModule.Companion.provideCrashReporter(application, metadata, features, scrubbedData, dispatcher);
    // A null result throws NullPointerException with this message.
    Preconditions.checkNotNull(flower, "Cannot return null from a non-@Nullable @Provides method");
    return flower;
  }
}
