/*
 * Supplies an ApiConverter. get() resolves six providers in field order: Application, card
 * converter, phone number formatter, action converter, AppStorage and BusinessRules. It passes
 * them to newInstance, which calls the ApiConverter constructor in that same order. The
 * constructor and create() only store the providers, so none is asked before get(), and each get()
 * asks them all again and yields a new ApiConverter.
 */
package com.brasazo.core.api.decoders;

import android.app.Application;

import com.brasazo.core.api.decoders.dashboard.ApiDashboardActionConverter;
import com.brasazo.core.api.decoders.dashboard.ApiDashboardCardConverter;
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import unnamed.BusinessRules;
import dagger.internal.Factory;

public final class ApiConverterFactory implements Factory<ApiConverter> {
  private final Provider<Application> applicationProvider;

  /**
   * The card and action converters are distinct types, so mixing them up in a call fails at
   * compile time rather than at run time.
   */
  private final Provider<ApiDashboardCardConverter> cardConverterProvider;

  private final Provider<PhoneNumberFormatterLib> phoneNumberProvider;

  private final Provider<ApiDashboardActionConverter> actionConverterProvider;

  private final Provider<AppStorage> storageProvider;

  private final Provider<BusinessRules> businessRulesProvider;

  public ApiConverterFactory(Provider<Application> applicationProvider,
      Provider<ApiDashboardCardConverter> cardConverterProvider,
      Provider<PhoneNumberFormatterLib> phoneNumberProvider,
      Provider<ApiDashboardActionConverter> actionConverterProvider,
      Provider<AppStorage> storageProvider, Provider<BusinessRules> businessRulesProvider) {
    this.applicationProvider = applicationProvider;
    this.cardConverterProvider = cardConverterProvider;
    this.phoneNumberProvider = phoneNumberProvider;
    this.actionConverterProvider = actionConverterProvider;
    this.storageProvider = storageProvider;
    this.businessRulesProvider = businessRulesProvider;
  }

  @Override
  public ApiConverter get() {
    // If a provider throws, the ones after it are not asked and the exception leaves get() with no
    // ApiConverter built.
    return newInstance(applicationProvider.get(), cardConverterProvider.get(), phoneNumberProvider.get(), actionConverterProvider.get(), storageProvider.get(), businessRulesProvider.get());
  }

  public static ApiConverterFactory create(Provider<Application> applicationProvider,
      Provider<ApiDashboardCardConverter> cardConverterProvider,
      Provider<PhoneNumberFormatterLib> phoneNumberProvider,
      Provider<ApiDashboardActionConverter> actionConverterProvider,
      Provider<AppStorage> storageProvider, Provider<BusinessRules> businessRulesProvider) {
    return new ApiConverterFactory(applicationProvider, cardConverterProvider, phoneNumberProvider, actionConverterProvider, storageProvider, businessRulesProvider);
  }

  /**
   * Static, so callers holding all six values can build an ApiConverter without providers.
   */
  public static ApiConverter newInstance(Application application,
      ApiDashboardCardConverter cardConverter, PhoneNumberFormatterLib phoneNumber,
      ApiDashboardActionConverter actionConverter, AppStorage storage, BusinessRules businessRules) {
    return new ApiConverter(application, cardConverter, phoneNumber, actionConverter, storage, businessRules);
  }
}
