/*
 * Supplies CurriculumRepoImpl objects to Dagger's dependency graph from an ApiService provider and
 * an ApiConverter provider. Unlike the booking and dashboard factories, which take ApiConverterK
 * and service factory types, this one takes the plain ApiService and ApiConverter types. get
 * resolves both providers on each call and builds a new repository through newInstance.
 */
package com.brasazo.core.data.repos.curriculum;

import com.brasazo.core.api.ApiService;
import com.brasazo.core.api.decoders.ApiConverter;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CurriculumRepoImplFactory implements Factory<CurriculumRepoImpl> {
  private final Provider<ApiService> api;

  private final Provider<ApiConverter> converter;

  public CurriculumRepoImplFactory(Provider<ApiService> api,
      Provider<ApiConverter> converter) {
    this.api = api;
    this.converter = converter;
  }

  @Override
  public CurriculumRepoImpl get() {
    return newInstance(api.get(), converter.get());
  }

  public static CurriculumRepoImplFactory create(Provider<ApiService> api,
      Provider<ApiConverter> converter) {
    return new CurriculumRepoImplFactory(api, converter);
  }

  public static CurriculumRepoImpl newInstance(ApiService api, ApiConverter converter) {
    return new CurriculumRepoImpl(api, converter);
  }
}
