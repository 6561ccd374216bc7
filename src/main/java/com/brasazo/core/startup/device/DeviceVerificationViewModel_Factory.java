/*
 * Dagger factory producing a DeviceVerificationViewModel from an Application, an AppStorage and a
 * MetadataRepo, each obtained from its Provider only when an instance is requested.
 */
package com.brasazo.core.startup.device;

import android.app.Application;

import javax.inject.Provider;

import com.brasazo.core.data.storage.AppStorage;
import dagger.internal.Factory;
import unnamed.MetadataRepo;

public final class DeviceVerificationViewModel_Factory implements Factory<DeviceVerificationViewModel> {

  private final Provider<Application> applicationProvider;

  private final Provider<AppStorage> storageProvider;

  private final Provider<MetadataRepo> metadataRepoProvider;

  public DeviceVerificationViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AppStorage> storageProvider, Provider<MetadataRepo> metadataRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.storageProvider = storageProvider;
    this.metadataRepoProvider = metadataRepoProvider;
  }

  @Override
  public DeviceVerificationViewModel get() {
    // No caching happens here: every get() asks the three providers again and constructs a new
    // view model, passing the values in constructor order.
    return newInstance(applicationProvider.get(), storageProvider.get(), metadataRepoProvider.get());
  }

  /**
   * Equivalent to calling the constructor, offered as a static form for callers wiring providers
   * together.
   */
  public static DeviceVerificationViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<AppStorage> storageProvider, Provider<MetadataRepo> metadataRepoProvider) {
    return new DeviceVerificationViewModel_Factory(applicationProvider, storageProvider, metadataRepoProvider);
  }

  /**
   * Direct construction path for callers that already have the three dependencies in hand.
   */
  public static DeviceVerificationViewModel newInstance(Application application, AppStorage storage,
      MetadataRepo metadataRepo) {
    return new DeviceVerificationViewModel(application, storage, metadataRepo);
  }
}
