/*
 * Dagger factory that builds a SentryScrubbedData from a UserRepo and a MetadataRepo, pulling each
 * from its Provider only at build time.
 */
package com.brasazo.core.reporting;

import javax.inject.Provider;

import com.brasazo.core.data.repos.user.UserRepo;
import dagger.internal.Factory;
import unnamed.MetadataRepo;

public final class SentryScrubbedData_Factory implements Factory<SentryScrubbedData> {

  private final Provider<UserRepo> userRepoProvider;

  private final Provider<MetadataRepo> metadataRepoProvider;

  public SentryScrubbedData_Factory(Provider<UserRepo> userRepoProvider,
      Provider<MetadataRepo> metadataRepoProvider) {
    this.userRepoProvider = userRepoProvider;
    this.metadataRepoProvider = metadataRepoProvider;
  }

  @Override
  public SentryScrubbedData get() {
    // Asks both providers again on every call, so each get() constructs a new instance; whether
    // the repos themselves are shared depends on their providers.
    return newInstance(userRepoProvider.get(), metadataRepoProvider.get());
  }

  public static SentryScrubbedData_Factory create(Provider<UserRepo> userRepoProvider,
      Provider<MetadataRepo> metadataRepoProvider) {
    return new SentryScrubbedData_Factory(userRepoProvider, metadataRepoProvider);
  }

  /**
   * Lets callers that already hold both repos build the object without providers, and get() routes
   * through here too.
   */
  public static SentryScrubbedData newInstance(UserRepo userRepo, MetadataRepo metadataRepo) {
    return new SentryScrubbedData(userRepo, metadataRepo);
  }
}
