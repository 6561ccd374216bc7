/*
 * Supplies LocalPasswordEvaluator objects to Dagger's dependency graph: get resolves the
 * application provider on each call and passes it to newInstance, which builds a fresh evaluator.
 * Because a Dagger Factory is a Provider, this factory can serve CredentialsRepoImplFactory's
 * evaluator provider.
 */
package com.brasazo.core.data.repos.credentials;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LocalPasswordEvaluatorFactory implements Factory<LocalPasswordEvaluator> {
  private final Provider<Application> application;

  public LocalPasswordEvaluatorFactory(Provider<Application> application) {
    this.application = application;
  }

  @Override
  public LocalPasswordEvaluator get() {
    return newInstance(application.get());
  }

  public static LocalPasswordEvaluatorFactory create(Provider<Application> application) {
    return new LocalPasswordEvaluatorFactory(application);
  }

  public static LocalPasswordEvaluator newInstance(Application application) {
    return new LocalPasswordEvaluator(application);
  }
}
