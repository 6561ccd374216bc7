/*
 * Provides the OkHttp Authenticator built from a CredentialsRepo. get() resolves the repository
 * from its provider on each call and hands it to provideAuthenticator. provideAuthenticator
 * delegates to ApplicationModule.Companion.provideAuthenticator and throws a NullPointerException
 * rather than return null. OkHttp consults an Authenticator when a response demands credentials,
 * such as a 401.
 */
package com.brasazo.core.di;

import javax.inject.Provider;

import com.brasazo.core.data.repos.credentials.CredentialsRepo;

import okhttp3.Authenticator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthenticatorFactory implements Factory<Authenticator> {
    private final Provider<CredentialsRepo> credentialsRepositoryProvider;

    public AuthenticatorFactory(Provider<CredentialsRepo> credentialsRepositoryProvider) {
        this.credentialsRepositoryProvider = credentialsRepositoryProvider;
    }

    public static AuthenticatorFactory create(Provider<CredentialsRepo> credentialsRepositoryProvider) {
        return new AuthenticatorFactory(credentialsRepositoryProvider);
    }

    public static Authenticator provideAuthenticator(CredentialsRepo credentialsRepo) {
        Authenticator authenticator = ApplicationModule.Companion.provideAuthenticator(credentialsRepo);
        Preconditions.checkNotNull(authenticator, "Cannot return null from a non-@Nullable @Provides method");
        return authenticator;
    }

    @Override
    public Authenticator get() {
        return provideAuthenticator(this.credentialsRepositoryProvider.get());
    }
}
