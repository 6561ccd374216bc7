/*
 * Creates TransitionsRepoImpl objects for Dagger from three providers: the API service factory,
 * the DashboardRepoV3 repository and the converter. The constructor and create only keep the
 * providers. get() resolves them and passes the values to newInstance, which constructs the
 * repository.
 */
package com.brasazo.core.data.repos.transitions;

import com.brasazo.core.api.ApiServiceFactory;
import com.brasazo.core.api.decoders.ApiConverterK;
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TransitionsRepoFactory implements Factory<TransitionsRepoImpl> {
  private final Provider<ApiServiceFactory> api;

  private final Provider<DashboardRepoV3> dashboardRepo;

  private final Provider<ApiConverterK> converter;

  public TransitionsRepoFactory(Provider<ApiServiceFactory> api,
      Provider<DashboardRepoV3> dashboardRepo, Provider<ApiConverterK> converter) {
    this.api = api;
    this.dashboardRepo = dashboardRepo;
    this.converter = converter;
  }

  public static TransitionsRepoFactory create(Provider<ApiServiceFactory> api,
      Provider<DashboardRepoV3> dashboardRepo, Provider<ApiConverterK> converter) {
    return new TransitionsRepoFactory(api, dashboardRepo, converter);
  }

  public static TransitionsRepoImpl newInstance(ApiServiceFactory api,
      DashboardRepoV3 dashboardRepo, ApiConverterK converter) {
    return new TransitionsRepoImpl(api, dashboardRepo, converter);
  }

  @Override
  public TransitionsRepoImpl get() {
    // The dashboard repo goes second and the converter third, matching the TransitionsRepoImpl
    // constructor. Every call makes a new TransitionsRepoImpl.
    return newInstance(api.get(), dashboardRepo.get(), converter.get());
  }
}
