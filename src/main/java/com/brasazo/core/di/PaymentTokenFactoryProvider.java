/*
 * Combines the Application and a MetadataRepo into a PaymentTokenProviderFactory through the
 * module's method of the same name. Although its name ends in Provider, the class implements
 * Factory like the others. get() resolves both providers, then the static method null-checks the
 * module's result.
 */
package com.brasazo.core.di;

import android.app.Application;

import com.brasazo.core.data.repos.payment.PaymentTokenProviderFactory;

import javax.inject.Provider;

import dagger.internal.Factory;
import unnamed.MetadataRepo;
import dagger.internal.Preconditions;

/**
 * Supplies the PaymentTokenProviderFactory. Here configProvider yields a MetadataRepo, not the
 * UserAgent that fields of the same name hold in the client factories.
 */
public final class PaymentTokenFactoryProvider implements Factory<PaymentTokenProviderFactory> {
  private final Provider<Application> applicationProvider;

  private final Provider<MetadataRepo> configProvider;

  public PaymentTokenFactoryProvider(Provider<Application> applicationProvider,
      Provider<MetadataRepo> configProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
  }

  @Override
  public PaymentTokenProviderFactory get() {
    // The Application is requested before the MetadataRepo, and neither is cached between calls.
    return providePaymentTokenProviderFactory(applicationProvider.get(), configProvider.get());
  }

  public static PaymentTokenFactoryProvider create(Provider<Application> applicationProvider,
      Provider<MetadataRepo> configProvider) {
    return new PaymentTokenFactoryProvider(applicationProvider, configProvider);
  }

  /**
   * Being static, this lets code that holds both values obtain the factory without creating
   * providers.
   */
  public static PaymentTokenProviderFactory providePaymentTokenProviderFactory(
      Application application, MetadataRepo config) {
    PaymentTokenProviderFactory factory = ApplicationModule.Companion.providePaymentTokenProviderFactory(application, config);
    // Throws NullPointerException with this message when the module returns null.
    Preconditions.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
    return factory;
  }
}
