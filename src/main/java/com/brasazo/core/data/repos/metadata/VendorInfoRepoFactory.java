/*
 * Supplies VendorInfoRepoImpl objects whose single dependency is the metadata service, taken from
 * a provider each time get runs.
 */
package com.brasazo.core.data.repos.metadata;

import javax.inject.Provider;

import dagger.internal.Factory;
import unnamed.MetadataService;

public final class VendorInfoRepoFactory implements Factory<VendorInfoRepoImpl> {
  private final Provider<MetadataService> metadataService;

  public VendorInfoRepoFactory(Provider<MetadataService> metadataService) {
    this.metadataService = metadataService;
  }

  public static VendorInfoRepoFactory create(Provider<MetadataService> metadataService) {
    return new VendorInfoRepoFactory(metadataService);
  }

  public static VendorInfoRepoImpl newInstance(MetadataService metadataService) {
    return new VendorInfoRepoImpl(metadataService);
  }

  @Override
  public VendorInfoRepoImpl get() {
    // The provider is queried on each call, so each returned repo gets whatever service instance
    // the provider hands out at that moment.
    return newInstance(metadataService.get());
  }
}
