/*
 * Builds MavenMetadataRepoImpl objects for Dagger: the factory holds providers for the metadata
 * service and converter, and get resolves both at call time before constructing the repo.
 */
package com.brasazo.core.data.repos.metadata;

import com.brasazo.core.api.decoders.ApiConverterK;

import javax.inject.Provider;

import dagger.internal.Factory;
import unnamed.MetadataService;

public final class MavenMetadataRepoFactory implements Factory<MavenMetadataRepoImpl> {
  private final Provider<MetadataService> metadataService;

  private final Provider<ApiConverterK> apiConverter;

  public MavenMetadataRepoFactory(Provider<MetadataService> metadataService,
      Provider<ApiConverterK> apiConverter) {
    this.metadataService = metadataService;
    this.apiConverter = apiConverter;
  }

  public static MavenMetadataRepoFactory create(Provider<MetadataService> metadataService,
      Provider<ApiConverterK> apiConverter) {
    return new MavenMetadataRepoFactory(metadataService, apiConverter);
  }

  /**
   * Usable without providers when the caller already has both dependencies in hand.
   */
  public static MavenMetadataRepoImpl newInstance(MetadataService metadataService,
      ApiConverterK apiConverter) {
    return new MavenMetadataRepoImpl(metadataService, apiConverter);
  }

  @Override
  public MavenMetadataRepoImpl get() {
    // Each call yields a new repo object; whether the service and converter are shared depends on
    // the providers.
    return newInstance(metadataService.get(), apiConverter.get());
  }
}
