/*
 * Supplies CredentialsRepoImpl objects to Dagger's dependency graph from six providers: the
 * application, an OkHttp client, storage, analytics, a password evaluator and the BusinessRules
 * dependency. get resolves every provider once per call and passes the values through newInstance
 * to the constructor, so each call produces a separate repository. Whether the HTTP client or
 * storage is shared between repositories depends on how those providers are bound, not on this
 * class.
 */
package com.brasazo.core.data.repos.credentials;

import android.app.Application;

import com.brasazo.core.android.analytics.AnalyticsEventSource;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import unnamed.BusinessRules;
import dagger.internal.Factory;

public final class CredentialsRepoImplFactory implements Factory<CredentialsRepoImpl> {
  private final Provider<Application> application;

  private final Provider<OkHttpClient> httpClient;

  private final Provider<AppStorage> storage;

  private final Provider<AnalyticsEventSource> analytics;

  /**
   * Whatever this provider returns is handed to the repository as is, and a provider of this type
   * is what LocalPasswordEvaluatorFactory supplies.
   */
  private final Provider<LocalPasswordEvaluator> passwordEvaluator;

  private final Provider<BusinessRules> rmRepo;

  public CredentialsRepoImplFactory(Provider<Application> application,
      Provider<OkHttpClient> httpClient, Provider<AppStorage> storage,
      Provider<AnalyticsEventSource> analytics,
      Provider<LocalPasswordEvaluator> passwordEvaluator, Provider<BusinessRules> rmRepo) {
    this.application = application;
    this.httpClient = httpClient;
    this.storage = storage;
    this.analytics = analytics;
    this.passwordEvaluator = passwordEvaluator;
    this.rmRepo = rmRepo;
  }

  @Override
  public CredentialsRepoImpl get() {
    // Each provider is asked once per call, left to right, and an exception from any of them stops
    // construction before the repository's constructor runs.
    return newInstance(application.get(), httpClient.get(), storage.get(), analytics.get(), passwordEvaluator.get(), rmRepo.get());
  }

  public static CredentialsRepoImplFactory create(
      Provider<Application> application,
      Provider<OkHttpClient> httpClient,
      Provider<AppStorage> storage,
      Provider<AnalyticsEventSource> analytics,
      Provider<LocalPasswordEvaluator> passwordEvaluator,
      Provider<BusinessRules> rmRepo) {
    return new CredentialsRepoImplFactory(application, httpClient, storage, analytics, passwordEvaluator, rmRepo);
  }

  public static CredentialsRepoImpl newInstance(Application application, OkHttpClient httpClient,
      AppStorage storage, AnalyticsEventSource analytics,
      LocalPasswordEvaluator passwordEvaluator, BusinessRules rmRepo) {
    return new CredentialsRepoImpl(application, httpClient, storage, analytics, passwordEvaluator, rmRepo);
  }
}
