/*
 * Six static setters hand a MavenApplication its dependencies by writing fields reachable from
 * this package: a crash reporter, feature and user repositories, an HTTP client builder, a user
 * agent and a version provider. Each assignment is independent and unchecked, so call order is
 * free.
 */
package com.brasazo.core;

import com.brasazo.core.android.data.repos.features.FeatureRepository;
import com.brasazo.core.android.utility.coroutines.StateFlower;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.reporting.ReportingCallback;
import com.brasazo.utility.Verifiable;

import okhttp3.OkHttpClient;

import unnamed.UserAgent;

public final class MavenApplicationInjector {
    /**
     * The crashReporter field is typed StateFlower<ReportingCallback>, so it receives that holder
     * rather than a bare ReportingCallback.
     */
    public static void setCrashReporter(MavenApplication instance,
            StateFlower<ReportingCallback> crashReporter) {
        instance.crashReporter = crashReporter;
    }

    public static void setFeatureRepo(MavenApplication instance, FeatureRepository featureRepo) {
        instance.featureRepo = featureRepo;
    }

    /**
     * The builder is stored, not a finished OkHttpClient.
     */
    public static void setOkHttpClientBuilder(MavenApplication instance,
            OkHttpClient.Builder okHttpClientBuilder) {
        instance.okHttpClientBuilder = okHttpClientBuilder;
    }

    /**
     * The userAgent field receives a UserAgent. The parameter type decides what fits,
     * not the name.
     */
    public static void setUserAgent(MavenApplication instance, UserAgent userAgent) {
        instance.userAgent = userAgent;
    }

    public static void setUserRepo(MavenApplication instance, UserRepo userRepo) {
        instance.userRepo = userRepo;
    }

    public static void setVersionProvider(MavenApplication instance, Verifiable versionProvider) {
        instance.versionProvider = versionProvider;
    }
}
