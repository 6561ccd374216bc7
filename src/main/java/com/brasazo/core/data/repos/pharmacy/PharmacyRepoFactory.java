/*
 * Builds PharmacyRepoImpl objects for Dagger: the factory keeps one Provider per constructor
 * argument, and each get() call asks both providers for a value and passes them, API service
 * first, to the static newInstance, which calls the constructor.
 */
package com.brasazo.core.data.repos.pharmacy;

import com.brasazo.core.api.ApiService;
import com.brasazo.core.api.decoders.ApiConverter;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PharmacyRepoFactory implements Factory<PharmacyRepoImpl> {
  private final Provider<ApiService> api;

  private final Provider<ApiConverter> converter;

  public PharmacyRepoFactory(Provider<ApiService> api, Provider<ApiConverter> converter) {
    this.api = api;
    this.converter = converter;
  }

  public static PharmacyRepoFactory create(Provider<ApiService> api,
                                    Provider<ApiConverter> converter) {
    return new PharmacyRepoFactory(api, converter);
  }

  public static PharmacyRepoImpl newInstance(ApiService api, ApiConverter converter) {
    return new PharmacyRepoImpl(api, converter);
  }

  /**
   * Nothing is cached here, so every call constructs a new PharmacyRepoImpl.
   */
  @Override public PharmacyRepoImpl get() {
    return newInstance(api.get(), converter.get());
  }
}
