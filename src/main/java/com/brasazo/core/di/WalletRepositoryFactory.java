/*
 * Builds the WalletRepository from a UserRepo, an ApiServiceFactory and AppStorage through the
 * module's provideWalletRepo. get() resolves the three providers on each call, and the static
 * method null-checks what the module returns. The class itself holds only the provider references.
 */
package com.brasazo.core.di;

import com.brasazo.core.api.ApiServiceFactory;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.repos.wallet.WalletRepository;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WalletRepositoryFactory implements Factory<WalletRepository> {
  private final Provider<UserRepo> userRepositoryProvider;

  /**
   * Although named apiServiceProvider, it yields an ApiServiceFactory, not the ApiService that
   * ApiInterfaceFactory supplies.
   */
  private final Provider<ApiServiceFactory> apiServiceProvider;

  private final Provider<AppStorage> storageProvider;

  public WalletRepositoryFactory(Provider<UserRepo> userRepositoryProvider,
      Provider<ApiServiceFactory> apiServiceProvider, Provider<AppStorage> storageProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public WalletRepository get() {
    // The user repository is resolved first, then the service factory, then storage; a throwing
    // provider stops the later ones.
    return provideWalletRepository(userRepositoryProvider.get(), apiServiceProvider.get(), storageProvider.get());
  }

  public static WalletRepositoryFactory create(Provider<UserRepo> userRepositoryProvider,
      Provider<ApiServiceFactory> apiServiceProvider, Provider<AppStorage> storageProvider) {
    return new WalletRepositoryFactory(userRepositoryProvider, apiServiceProvider, storageProvider);
  }

  public static WalletRepository provideWalletRepository(UserRepo userRepository,
      ApiServiceFactory apiService, AppStorage storage) {
    WalletRepository repository = ApplicationModule.Companion.provideWalletRepo(userRepository, apiService, storage);
    // A null repository becomes a NullPointerException with this message.
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
