/*
 * Supplies an ApiConverterK from four dependencies. get() resolves the Application, BusinessRules,
 * phone number formatter and ApiDashboardV3BlockConverter, in that order, and newInstance passes
 * them to the ApiConverterK constructor. Resolution waits until get(), and each get() produces a
 * new ApiConverterK.
 */
package com.brasazo.core.api.decoders;

import android.app.Application;

import com.brasazo.core.api.decoders.dashboard.ApiDashboardV3BlockConverter;
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib;

import javax.inject.Provider;

import unnamed.BusinessRules;
import dagger.internal.Factory;

public final class ApiConverterKFactory implements Factory<ApiConverterK> {
  private final Provider<Application> applicationProvider;

  /**
   * BusinessRules comes second here, while ApiConverterFactory takes it last, so a call copied
   * between the two factories needs its argument order adjusted.
   */
  private final Provider<BusinessRules> businessRulesProvider;

  private final Provider<PhoneNumberFormatterLib> phoneNumberProvider;

  private final Provider<ApiDashboardV3BlockConverter> converterProvider;

  public ApiConverterKFactory(Provider<Application> applicationProvider,
      Provider<BusinessRules> businessRulesProvider, Provider<PhoneNumberFormatterLib> phoneNumberProvider,
      Provider<ApiDashboardV3BlockConverter> converterProvider) {
    this.applicationProvider = applicationProvider;
    this.businessRulesProvider = businessRulesProvider;
    this.phoneNumberProvider = phoneNumberProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public ApiConverterK get() {
    return newInstance(applicationProvider.get(), businessRulesProvider.get(), phoneNumberProvider.get(), converterProvider.get());
  }

  public static ApiConverterKFactory create(Provider<Application> applicationProvider,
      Provider<BusinessRules> businessRulesProvider, Provider<PhoneNumberFormatterLib> phoneNumberProvider,
      Provider<ApiDashboardV3BlockConverter> converterProvider) {
    return new ApiConverterKFactory(applicationProvider, businessRulesProvider, phoneNumberProvider, converterProvider);
  }

  /**
   * Static, so the converter can be built from values already at hand; the constructor result is
   * returned with no null check.
   */
  public static ApiConverterK newInstance(Application application, BusinessRules businessRules,
      PhoneNumberFormatterLib phoneNumber, ApiDashboardV3BlockConverter converter) {
    return new ApiConverterK(application, businessRules, phoneNumber, converter);
  }
}
