/*
 * Assembles PaymentRepoImpl from seven dependencies for Dagger. The factory keeps one provider per
 * dependency, create and the constructor merely store them, and get resolves all seven in a fixed
 * order and passes them to newInstance, which calls the repo constructor directly. Callers holding
 * concrete objects can skip providers and use newInstance.
 */
package com.brasazo.core.data.repos.payment;

import android.app.Application;

import com.brasazo.core.android.analytics.AnalyticsEventSource;
import com.brasazo.core.api.ApiServiceFactory;
import com.brasazo.core.api.decoders.ApiConverterK;
import com.brasazo.core.api.errors.ApiErrorMapper;
import com.brasazo.core.data.repos.user.UserRepo;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PaymentRepoFactory implements Factory<PaymentRepoImpl> {
  private final Provider<Application> application;

  private final Provider<ApiServiceFactory> apiServiceFactory;

  /**
   * Supplies the object that creates token providers for the accounts listed in
   * PaymentTokenProviderFactory.Account.
   */
  private final Provider<PaymentTokenProviderFactory> tokenProviderFactory;

  private final Provider<UserRepo> userRepo;

  private final Provider<ApiErrorMapper> errorMapper;

  private final Provider<AnalyticsEventSource> analyticsEventSource;

  private final Provider<ApiConverterK> apiConverter;

  public PaymentRepoFactory(Provider<Application> application,
      Provider<ApiServiceFactory> apiServiceFactory,
      Provider<PaymentTokenProviderFactory> tokenProviderFactory, Provider<UserRepo> userRepo,
      Provider<ApiErrorMapper> errorMapper, Provider<AnalyticsEventSource> analyticsEventSource,
      Provider<ApiConverterK> apiConverter) {
    this.application = application;
    this.apiServiceFactory = apiServiceFactory;
    this.tokenProviderFactory = tokenProviderFactory;
    this.userRepo = userRepo;
    this.errorMapper = errorMapper;
    this.analyticsEventSource = analyticsEventSource;
    this.apiConverter = apiConverter;
  }

  public static PaymentRepoFactory create(Provider<Application> application,
      Provider<ApiServiceFactory> apiServiceFactory,
      Provider<PaymentTokenProviderFactory> tokenProviderFactory, Provider<UserRepo> userRepo,
      Provider<ApiErrorMapper> errorMapper, Provider<AnalyticsEventSource> analyticsEventSource,
      Provider<ApiConverterK> apiConverter) {
    return new PaymentRepoFactory(application, apiServiceFactory, tokenProviderFactory, userRepo, errorMapper, analyticsEventSource, apiConverter);
  }

  /**
   * Argument order mirrors the fields and the PaymentRepoImpl constructor; keep all three in step
   * when adding or removing a dependency.
   */
  public static PaymentRepoImpl newInstance(Application application,
      ApiServiceFactory apiServiceFactory, PaymentTokenProviderFactory tokenProviderFactory,
      UserRepo userRepo, ApiErrorMapper errorMapper, AnalyticsEventSource analyticsEventSource,
      ApiConverterK apiConverter) {
    return new PaymentRepoImpl(application, apiServiceFactory, tokenProviderFactory, userRepo, errorMapper, analyticsEventSource, apiConverter);
  }

  @Override
  public PaymentRepoImpl get() {
    // Every provider is called once per get, from application through apiConverter, and each call
    // builds a fresh repo object.
    return newInstance(application.get(), apiServiceFactory.get(), tokenProviderFactory.get(), userRepo.get(), errorMapper.get(), analyticsEventSource.get(), apiConverter.get());
  }
}
